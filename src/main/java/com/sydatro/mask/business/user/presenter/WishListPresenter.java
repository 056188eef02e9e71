package com.sydatro.mask.business.user.presenter;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.api.UserApi2;
import com.sydatro.mask.business.user.api.bean.RespWishList;
import com.sydatro.mask.business.user.userInfo.WishListView;

/**
 * Presenter for the wish list. Every reply goes to the WishListView held in referent.
 */
public class WishListPresenter extends SoftRefHolder<WishListView> {

    public WishListPresenter(WishListView obj) {
        super(obj);
    }

    public void loadWishList() {
        UserApi2.getInstance().loadMyWishes(new ApiCallback<RespWishList>() {
            @Override
            public void onResult(RespWishList obj, Object tag) {
                // The view is used directly after this check, so a cleared reference has to be
                // caught here.
                if (checkResponse(obj)) {
                    WishListView wishListView = referent.get();
                    if (obj.getCode() == 0) {
                        wishListView.showWishes(obj.getData());
                    } else {
                        wishListView.showMessage(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    referent.get().loadData();
                }
            }
        });
    }

    /**
     * On success, the view is handed the callback tag (the deleted id echoed back), not the wishId argument.
     */
    public void deleteWish(String wishId) {
        UserApi2.getInstance().deleteWish(wishId, new ApiCallback<BaseResponse>() {
            @Override
            public void onResult(BaseResponse obj, Object tag) {
                if (checkResponse(obj)) {
                    WishListView wishListView = referent.get();
                    if (obj.getCode() == 0) {
                        // tag must be a String or null, or the cast throws ClassCastException.
                        // The view's onDeleteResult takes the deleted wish id and removes its row;
                        // showError shows the failure message.
                        wishListView.onDeleteResult((String) tag);
                    } else {
                        wishListView.showError(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    referent.get().loadData();
                }
            }
        });
    }
}
