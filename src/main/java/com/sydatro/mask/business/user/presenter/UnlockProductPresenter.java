/*
 * Fetches the membership product list through OrderApi and passes only its unlock product to a
 * MemberShipCallback. Code 0 calls onSuccess, other codes call onFailed with the server message,
 * and request failure calls onNetError; all three are skipped when checkResponse returns false.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.api.OrderApi;
import com.sydatro.mask.business.user.api.bean.RespMemberShip;
import com.sydatro.mask.business.user.follow.MemberShipCallback;

public class UnlockProductPresenter extends SoftRefHolder<MemberShipCallback> {

    /**
     * The callback is stored by SoftRefHolder and read back as referent.
     */
    public UnlockProductPresenter(MemberShipCallback obj) {
        super(obj);
    }

    public void loadUnlockProduct() {
        OrderApi.getInstance().membershipProducts(new ApiCallback<RespMemberShip>() {
            @Override
            public void onResult(RespMemberShip obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    MemberShipCallback memberShipCallback = referent.get();
                    if(obj.getCode() == 0) {
                        // getData must be non-null on code 0, or getUnlockProduct throws
                        // NullPointerException.
                        memberShipCallback.onSuccess(obj.getData().getUnlockProduct());
                    } else {
                        memberShipCallback.onFailed(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    referent.get().onNetError();
                }
            }
        });
    }
}
