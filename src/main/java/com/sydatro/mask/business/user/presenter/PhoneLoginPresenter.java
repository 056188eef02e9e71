package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.UserApi;
import com.sydatro.mask.business.user.loginAndRegister.LoginResultListener;

public class PhoneLoginPresenter extends SoftRefHolder<LoginResultListener> {
    public PhoneLoginPresenter(LoginResultListener referent) {
        super(referent);
    }

    /**
     * 绑定手机号
     * @param mobile 手机号码
     * @param openId 对应的第三方用户id
     */
    public void bindPhone(String mobile, String openId, String inviteCode, boolean alreadyRegistered) {
        // alreadyRegistered is never sent to the server. The callback captures it and hands it back to
        // onAccountChecked on code 0.
        UserApi.getInstance().bindPhone(mobile, openId, inviteCode, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse entity, @Nullable Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                LoginResultListener listener = referent.get();
                if (entity.getCode() == 0) {
                    listener.onAccountChecked(alreadyRegistered);
                } else {
                    // Any nonzero code reports the server msg through onLoginError.
                    listener.onLoginError(entity.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (!checkResponse(null)) {
                    return;
                }
                LoginResultListener listener = referent.get();
                // onRequestFailed is called from onFailure once checkResponse(null) passes.
                listener.onRequestFailed();
            }
        });
    }
}
