/*
 * Fetches one user's detail through UserApi2.loadUserDetail for a UserInfoCallback. It passes the
 * data on code 0 and calls onNetError when the request fails.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespUserInfo;
import com.sydatro.mask.business.user.follow.UserInfoCallback;

public class UserDetailPresenter extends SoftRefHolder<UserInfoCallback> {
    public UserDetailPresenter(UserInfoCallback referent) {
        super(referent);
    }

    public void loadUserDetail(String userId) {
        UserApi2.getInstance().loadUserDetail(userId, new ApiCallback<RespUserInfo>() {
            @Override
            public void onResult(RespUserInfo entity, @Nullable Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                UserInfoCallback callback = referent.get();
                if (entity.getCode() == 0) {
                    // getData() goes to the one-argument onSuccess. The two onSuccess overloads
                    // are told apart only by their argument count.
                    callback.onSuccess(entity.getData());
                } else {
                    // Nonzero codes call the no-argument onSuccess, without the server message.
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure() {
                // null is passed because onFailure has no response to inspect.
                if (!checkResponse(null)) {
                    return;
                }
                UserInfoCallback callback = referent.get();
                callback.onNetError();
            }
        });
    }
}
