/*
 * Wraps one video upload request to UserApi2 and forwards the outcome to a RequestCallback. Code 0
 * calls onSuccess, and any other code calls onFailure with the server's message.
 */
package com.sydatro.mask.business.user.presenter;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.loginAndRegister.RequestCallback;

public class LoginPresenter extends SoftRefHolder<RequestCallback> {
    public LoginPresenter(RequestCallback referent) {
        super(referent);
    }

    /**
     * uploadVideo sends videoUrl through UserApi2.uploadVideo and reports only to the RequestCallback.
     */
    public void uploadVideo(String videoUrl) {
        UserApi2.getInstance().uploadVideo(videoUrl, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse entity, Object args) {
                // checkResponse runs before the callback is touched. If it fails, the
                // RequestCallback hears nothing about this response.
                if (!checkResponse(entity)) {
                    return;
                }
                RequestCallback callback = referent.get();
                if (entity.getCode() == 0) {
                    callback.onSuccess();
                } else {
                    // This is the RequestCallback's onFailure, which takes a message. It is not
                    // the ApiCallback onFailure() below, which has no argument and calls
                    // onComplete instead.
                    callback.onFailure(entity.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (!checkResponse(null)) {
                    return;
                }
                RequestCallback callback = referent.get();
                // onComplete is called from onFailure, not from onResult.
                callback.onComplete();
            }
        });
    }
}
