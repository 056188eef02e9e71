/*
 * Runs two requests that share one CommonView: signUpRadio goes through RadioApi2 and applyDate
 * through UserApi2. Both gate their callbacks on checkResponse, report nonzero codes with
 * showError and report request failures with hideLoading. They differ on success: a radio sign-up
 * shows the callback tag as a message, while a date application only calls showLoading.
 */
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
 * Presenter for signing up for a radio and applying for a date. Replies go to the CommonView held in
 * referent.
 */
public class ProfileUpdatePresenter extends SoftRefHolder<CommonView> {

    /**
     * The CommonView is kept by SoftRefHolder and read in the callbacks through referent.
     */
    public ProfileUpdatePresenter(CommonView obj) {
        super(obj);
    }

    /**
     * Signing up goes through RadioApi2, not UserApi2. All five arguments pass through unchanged.
     */
    public void signUpRadio(List<Integer> datingPrograms, String datingCity, long datingTime, String radioId, String selectedUserId) {
        RadioApi2.getInstance().signUpRadio(datingPrograms, datingCity, datingTime, radioId, selectedUserId,
                new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    CommonView commonView = referent.get();
                    if(obj.getCode() == 0) {
                        // The success message comes from tag, not from the reply, so tag must be a
                        // String or null; any other type throws ClassCastException.
                        commonView.showMessage((String) tag);
                    } else {
                        commonView.showError(obj.getMsg());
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

    /**
     * datingTime is a long here and is sent as given, together with datingCity and datingPrograms.
     */
    public void applyDate(String userId, String datingWishId, List<Integer> datingPrograms, String datingCity, long datingTime) {
        // datingPrograms and datingCity are forwarded without checks; an empty list or a null city
        // reaches applyDate as given.
        UserApi2.getInstance().applyDate(userId, datingWishId, datingPrograms, datingCity, datingTime, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    CommonView commonView = referent.get();
                    if(obj.getCode() == 0) {
                        // No reply data is read on success.
                        commonView.showLoading();
                    } else {
                        commonView.showError(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    // A failure of either request ends the same way.
                    referent.get().hideLoading();
                }
            }
        });
    }
}
