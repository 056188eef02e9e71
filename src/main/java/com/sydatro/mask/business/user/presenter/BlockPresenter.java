/*
 * Adds a user to the block list or removes one, through UserApi2, and reports to a
 * ProfileCallback. Both methods have the same shape. After checkResponse passes, code 0 calls
 * onSuccess and any other code calls onFailed with the server's message. The callback is read from
 * referent inside each handler.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.follow.ProfileCallback;

public class BlockPresenter extends SoftRefHolder<ProfileCallback> {
    public BlockPresenter(ProfileCallback referent) {
        super(referent);
    }

    /**
     * userId goes to addBlackList unchanged and is not passed back to the callback.
     */
    public void blockUser(String userId) {
        UserApi2.getInstance().addBlackList(userId, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse entity, @Nullable Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                ProfileCallback callback = referent.get();
                if (entity.getCode() == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(entity.getMsg());
                }
            }

            @Override
            public void onFailure() {
                // Both methods call onNetError from onFailure, so the view receives it for every
                // request.
                if (!checkResponse(null)) {
                    return;
                }
                ProfileCallback callback = referent.get();
                callback.onNetError();
            }
        });
    }

    /**
     * Same branches as blockUser but through removeBlackList. A ProfileCallback serving both
     * methods can't tell from onSuccess or onFailed which request finished.
     */
    public void unblockUser(String userId) {
        UserApi2.getInstance().removeBlackList(userId, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse entity, @Nullable Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                ProfileCallback callback = referent.get();
                if (entity.getCode() == 0) {
                    callback.onSuccess();
                } else {
                    callback.onFailed(entity.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (!checkResponse(null)) {
                    return;
                }
                ProfileCallback callback = referent.get();
                callback.onNetError();
            }
        });
    }
}
