/*
 * Loads a user's SNS info through UserApi2.loadSnsInfo and passes the result to a SnsInfoCallback.
 * Code 0 hands over the data, NO_PERMISSION calls onEmpty, and other codes call onFailed with the
 * server's message.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.business.constant.STATUS_CODE;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespSnsInfo;
import com.sydatro.mask.business.user.follow.SnsInfoCallback;

public class SnsInfoPresenter extends SoftRefHolder<SnsInfoCallback> {
    public SnsInfoPresenter(SnsInfoCallback referent) {
        super(referent);
    }

    public void loadSnsInfo(String userId) {
        // userId is passed unchanged. The callback is not told which user the result belongs to.
        UserApi2.getInstance().loadSnsInfo(userId, new ApiCallback<RespSnsInfo>() {
            @Override
            public void onResult(RespSnsInfo entity, @Nullable Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                SnsInfoCallback callback = referent.get();
                if (entity.getCode() == 0) {
                    callback.onSnsInfoLoaded(entity.getData());
                } else if (entity.getCode() == STATUS_CODE.NO_PERMISSION) {
                    // A permission refusal is reported as empty, not as a failure, and carries no
                    // message.
                    callback.onEmpty();
                } else {
                    callback.onFailed(entity.getMsg());
                }
            }

            @Override
            public void onFailure() {
                if (!checkResponse(null)) {
                    return;
                }
                SnsInfoCallback callback = referent.get();
                // onNetError is called from onFailure once checkResponse(null) passes.
                callback.onNetError();
            }
        });
    }
}
