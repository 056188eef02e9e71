/*
 * Turns the self-info reply into one of three SaveView calls: onSaveSuccess with the user data on
 * code 0, showMessage with the server message on other codes, and hideLoading on request failure.
 * Each is skipped when checkResponse returns false.
 */
package com.sydatro.mask.business.user.presenter;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespUserInfo;
import com.sydatro.mask.business.user.userInfo.SaveView;

/**
 * Presenter that loads the current user's own info via loadSelfInfo.
 */
public class CurrentUserPresenter extends SoftRefHolder<SaveView> {

    public CurrentUserPresenter(SaveView obj) {
        super(obj);
    }

    public void loadCurrentUser() {
        UserApi2.getInstance().loadSelfInfo(new ApiCallback<RespUserInfo>() {
            @Override
            public void onResult(RespUserInfo obj, Object tag) {
                if (checkResponse(obj)) {
                    // The view is read from referent only after checkResponse passes, so a false
                    // result leaves the view untouched.
                    SaveView saveView = referent.get();
                    if(obj.getCode() == 0) {
                        saveView.onSaveSuccess(obj.getData());
                    } else {
                        saveView.showMessage(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    referent.get().hideLoading();
                }
            }
        });
    }
}
