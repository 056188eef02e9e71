/*
 * Logs in with a third-party openId and accessToken through UserApi.loginThirdParty and sorts the
 * outcome for a ThirdPartyLoginCallback. Code 0 passes the login data, NEED_BIND signals that
 * binding is required, and a failed request calls onRequestFailed.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.business.constant.STATUS_CODE;
import com.sydatro.mask.business.user.api.UserApi;
import com.sydatro.mask.business.user.api.bean.RespRegister;
import com.sydatro.mask.business.user.loginAndRegister.ThirdPartyLoginCallback;

public class RegisterPresenter extends SoftRefHolder<ThirdPartyLoginCallback> {
    public RegisterPresenter(ThirdPartyLoginCallback referent) {
        super(referent);
    }

    /**
     * 注册+绑定+登陆
     * @param openId 第三方openId
     * @param accessToken 第三方accessToken
     */
    public void register(String openId, String accessToken) {
        // One call handles the whole openId and accessToken pair.
        UserApi.getInstance().loginThirdParty(openId, accessToken, new ApiCallback<RespRegister>() {
            @Override
            public void onResult(RespRegister entity, @Nullable Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                ThirdPartyLoginCallback callback = referent.get();
                    if (entity.getCode() == 0) {
                        callback.onLoginUser(entity.getData());
                    } else if (entity.getCode() == STATUS_CODE.NEED_BIND) {
                        // args is cast to String for onBindRequired. No value from the response
                        // body is passed in this branch.
                        callback.onBindRequired((String) args);
                    } else {
                        // Every other nonzero code is treated as a login failure.
                        callback.onLoginFailed(entity.getMsg());
                    }
            }

            @Override
            public void onFailure() {
                // If checkResponse(null) fails, the callback gets nothing, not even
                // onRequestFailed.
                if (!checkResponse(null)) {
                    return;
                }
                ThirdPartyLoginCallback callback = referent.get();
                callback.onRequestFailed();
            }
        });
    }
}
