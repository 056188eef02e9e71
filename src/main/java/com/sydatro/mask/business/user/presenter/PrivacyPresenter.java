/*
 * Sends one wish, made of a present code and a dating program code, to UserApi2.addWish and
 * reports to an AddWishView. Code 0 calls onSuccess, and other codes call showMessage with the
 * server's text.
 */
package com.sydatro.mask.business.user.presenter;

import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.userInfo.AddWishView;

public class PrivacyPresenter extends SoftRefHolder<AddWishView> {
    public PrivacyPresenter(AddWishView referent) {
        super(referent);
    }

    /**
     * Adds a dating wish
     */
    public void addWish(int presentCode, int datingProgram){
        // presentCode and datingProgram are passed unchanged to addWish.
        UserApi2.getInstance().addWish(presentCode, datingProgram, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse entity, Object args) {
                if (!checkResponse(entity)) {
                    return;
                }
                AddWishView view = referent.get();
                // Any code other than 0 counts as failure. There are no STATUS_CODE branches here.
                if (entity.getCode() == 0) {
                    view.onSuccess();
                } else {
                    view.showMessage(entity.getMsg());
                }
            }

            @Override
            public void onFailure() {
                // onFailure has no response to inspect, so null is passed to checkResponse.
                if (!checkResponse(null)) {
                    return;
                }
                AddWishView view = referent.get();
                // A failed request only hides the loading state and shows no message, unlike a
                // nonzero code in onResult.
                view.hideLoading();
            }
        });
    }
}
