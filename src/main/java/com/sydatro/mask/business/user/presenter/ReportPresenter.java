/*
 * Calls UserApi2.queryTargetRelation for a target user and maps the response code onto a
 * MemberActionCallback whose methods take no arguments. 0 goes to onSuccess, NEED_VIDEO to
 * onCancel, NO_PERMISSION to onFinish, and anything else to onFailed. A failed request goes to
 * onNetError.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.constant.STATUS_CODE;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.follow.MemberActionCallback;

public class ReportPresenter extends SoftRefHolder<MemberActionCallback> {
    public ReportPresenter(MemberActionCallback referent) {
        super(referent);
    }

    public void report(String userId) {
        UserApi2.getInstance().queryTargetRelation(userId, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse entity, @Nullable Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                MemberActionCallback callback = referent.get();
                // No server message reaches the callback in any branch. The outcomes are told
                // apart only by which method is called.
                if (entity.getCode() == 0) {
                    callback.onSuccess();
                } else if (entity.getCode() == STATUS_CODE.NEED_VIDEO) {
                    callback.onCancel();
                } else if (entity.getCode() == STATUS_CODE.NO_PERMISSION) {
                    callback.onFinish();
                } else {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailure() {
                if (!checkResponse(null)) {
                    return;
                }
                MemberActionCallback callback = referent.get();
                callback.onNetError();
            }
        });
    }
}
