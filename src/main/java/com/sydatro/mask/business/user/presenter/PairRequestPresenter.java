/*
 * Sends a report on one user through UserApi2 and reflects the outcome on a ProgressView:
 * showLoading for code 0, showMessage with the server text for other codes, and hideLoading when
 * the request fails.
 */
package com.sydatro.mask.business.user.presenter;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.userInfo.ProgressView;

/**
 * Presenter for reporting a user. Only the reply's code and message are read.
 */
public class PairRequestPresenter extends SoftRefHolder<ProgressView> {

    /**
     * The ProgressView is kept by SoftRefHolder and reached in the callbacks through referent.
     */
    public PairRequestPresenter(ProgressView obj) {
        super(obj);
    }

    /**
     * userId and reason go to reportUser unchanged.
     */
    public void reportUser(String userId, String reason) {
        UserApi2.getInstance().reportUser(userId, reason, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse obj, Object tag) {
                if (checkResponse(obj)) {
                    ProgressView progressView = referent.get();
                    if(obj.getCode() == 0) {
                        progressView.showLoading();
                    } else {
                        progressView.showMessage(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                // onFailure has no reply object to inspect, so null goes to checkResponse and the
                // only view change is hideLoading.
                if(checkResponse(null)) {
                    referent.get().hideLoading();
                }
            }
        });
    }
}
