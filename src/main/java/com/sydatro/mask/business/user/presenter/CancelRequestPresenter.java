/*
 * Issues one basic request through UserApi2 and signals the outcome to a RefreshView: onStart when
 * the reply code is 0, showMessage for other codes, and onEnd when the request fails outright.
 * Each of these calls is skipped unless checkResponse returns true.
 */
package com.sydatro.mask.business.user.presenter;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.userInfo.RefreshView;

public class CancelRequestPresenter extends SoftRefHolder<RefreshView> {

    public CancelRequestPresenter(RefreshView obj) {
        super(obj);
    }

    public void cancelRequest() {
        UserApi2.getInstance().sendBasicRequest(new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse obj, Object tag) {
                if (checkResponse(obj)) {
                    RefreshView refreshView = referent.get();
                    // No data is read from the reply; only the code chooses between onStart and
                    // showMessage.
                    if(obj.getCode() == 0) {
                        refreshView.onStart();
                    } else {
                        refreshView.showMessage(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    referent.get().onEnd();
                }
            }
        });
    }
}
