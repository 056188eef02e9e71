package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.radio.api.RadioApi2;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.userInfo.CommonView;

import java.util.List;

/**
 * Presenter for publishing media and updating profile tags. Replies go to the CommonView held in
 * referent.
 */
public class ProfileUpdatePresenter extends SoftRefHolder<CommonView> {

    public ProfileUpdatePresenter(CommonView obj) {
        super(obj);
    }

    /**
     * Publishing goes through RadioApi2, not UserApi2. All five arguments pass through unchanged.
     */
    public void uploadMedia(List<Integer> topic_ids, String prompt, long media_len, String url, String media_type) {
        RadioApi2.getInstance().signUpRadio(topic_ids, prompt, media_len, url, media_type,
                new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    CommonView commonView = referent.get();
                    if(obj.getCode() == 0) {
                        // The message shown on success is the callback tag cast to String. It must
                        // be a String or null.
                        commonView.showMessage((String) tag);
                    } else {
                        commonView.showError(obj.getMsg());
                    }
                }
            }

            @Override
            public void onStart() {
                if(checkResponse((BaseResponse) null)) {
                    referent.get().hideLoading();
                }
            }
        });
    }

    /**
     * birthday is a long here and is sent as given, together with nickname and tag_ids.
     */
    public void submitTags(String uuid, String op, List<Integer> tag_ids, String nickname, long birthday) {
        UserApi2.getInstance().applyDate(uuid, op, tag_ids, nickname, birthday, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    CommonView commonView = referent.get();
                    if(obj.getCode() == 0) {
                        commonView.showLoading();
                    } else {
                        commonView.showError(obj.getMsg());
                    }
                }
            }

            @Override
            public void onStart() {
                if(checkResponse((BaseResponse) null)) {
                    referent.get().hideLoading();
                }
            }
        });
    }
}
