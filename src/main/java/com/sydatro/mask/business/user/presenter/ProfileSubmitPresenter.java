/*
 * Sends a profile update through UserApi2 and reports the reply to a ToastView. The nickname is
 * not a parameter; it is read from CurrentUser at call time and sent with the other fields, so the
 * stored nickname is resent unchanged. Code 0 calls showLoading, other codes call showMessage, and
 * request failure calls hideLoading.
 */
package com.sydatro.mask.business.user.presenter;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.CurrentUser;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.userInfo.ToastView;

import java.util.List;

public class ProfileSubmitPresenter extends SoftRefHolder<ToastView> {

    public ProfileSubmitPresenter(ToastView obj) {
        super(obj);
    }

    /**
     * The twelve fields go to updateInfo in the same order, with nickname appended after
     * birthday.
     */
    public void updateProfile(int profession, List<Integer> datingPrograms, String datingRange,
                              String height, String weight, String bust, int appearance, String qq,
                              String wechat, String introduction, String annualIncome, String birthday) {
        // getCurrentUser must return a non-null user here, or getNickname throws
        // NullPointerException before any request is made.
        String nickname = CurrentUser.getCurrentUser().getNickname();
        UserApi2.getInstance().updateInfo(profession, datingPrograms, datingRange, height, weight, bust, appearance, qq,
                wechat, introduction, annualIncome, birthday, nickname, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse obj, Object tag) {
                if(checkResponse(obj)) {
                    ToastView toastView = referent.get();
                    if(obj.getCode() == 0) {
                        // Success reads nothing from the reply beyond its code.
                        toastView.showLoading();
                    } else {
                        toastView.showMessage(obj.getMsg());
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
