/*
 * Drives a membership purchase through OrderApi and reports each step to one PurchaseView.
 * loadPayments fetches payment channels, loadMembership fetches products, payOrder creates an
 * order, and payWithAlipay starts an Alipay payment. Each callback gates on checkResponse, sends
 * code 0 data to a step-specific method, and sends the server message for any other code to a
 * step-specific error method. Every request failure calls hideLoading, so the view is not told
 * which step failed.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.api.OrderApi;
import com.sydatro.mask.business.user.api.bean.RespMemberShip;
import com.sydatro.mask.business.user.api.bean.RespPay;
import com.sydatro.mask.business.user.api.bean.RespPayment;
import com.sydatro.mask.business.user.api.bean.RespaLipay;
import com.sydatro.mask.business.user.userInfo.PurchaseView;

public class UserPaymentPresenter extends SoftRefHolder<PurchaseView> {

    /**
     * The PurchaseView is held by SoftRefHolder and read back in the callbacks as referent.
     */
    public UserPaymentPresenter(PurchaseView obj) {
        super(obj);
    }

    public void loadPayments() {
        OrderApi.getInstance().paymentChannels(new ApiCallback<RespPayment>() {
            @Override
            public void onResult(RespPayment obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    PurchaseView purchaseView = referent.get();
                    if(obj.getCode() == 0) {
                        // getData is passed on without a null check.
                        purchaseView.showPayChannels(obj.getData());
                    } else {
                        purchaseView.showError(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                // A failed request has no response, so null is passed and only
                // the view side is checked.
                if(checkResponse(null)) {
                    referent.get().hideLoading();
                }
            }
        });
    }

    public void loadMembership() {
        OrderApi.getInstance().membershipProducts(new ApiCallback<RespMemberShip>() {
            @Override
            public void onResult(RespMemberShip obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    PurchaseView purchaseView = referent.get();
                    if(obj.getCode() == 0) {
                        // Only getMembershipProducts is read; getData must be non-null on code 0,
                        // or this throws NullPointerException.
                        purchaseView.showMemberships(obj.getData().getMembershipProducts());
                    } else {
                        // Errors from this request go to showMessage3, unlike the showError used
                        // when loading channels fails.
                        purchaseView.showMessage3(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    referent.get().hideLoading();
                }
            }
        });
    }

    /**
     * productId and paymentChannel go to membershipOrder as given, and only code, data and msg are read from
     * the reply.
     */
    public void payOrder(String productId, String paymentChannel) {
        // This creates the order through membershipOrder and gets a RespPay back, while
        // payWithAlipay uses membershipPayment and gets a RespaLipay.
        OrderApi.getInstance().membershipOrder(productId, paymentChannel, new ApiCallback<RespPay>() {
            @Override
            public void onResult(RespPay obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    PurchaseView purchaseView = referent.get();
                    if(obj.getCode() == 0) {
                        purchaseView.onOrderCreated(obj.getData());
                    } else {
                        // A nonzero code from membershipOrder is reported through onPayFailed with
                        // the server message.
                        purchaseView.onPayFailed(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    referent.get().hideLoading();
                }
            }
        });
    }

    public void payWithAlipay(String productId, String paymentChannel) {
        OrderApi.getInstance().membershipPayment(productId, paymentChannel, new ApiCallback<RespaLipay>() {
            @Override
            public void onResult(RespaLipay obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    PurchaseView purchaseView = referent.get();
                    if(obj.getCode() == 0) {
                        // Code 0 hands the Alipay reply data to onPaySuccess; a nonzero code goes
                        // to onQueryFailed with the server message.
                        purchaseView.onPaySuccess(obj.getData());
                    } else {
                        purchaseView.onQueryFailed(obj.getMsg());
                    }
                }
            }

            @Override
            public void onFailure() {
                if(checkResponse(null)) {
                    // hideLoading is the only failure signal here as well, matching the other
                    // three requests.
                    referent.get().hideLoading();
                }
            }
        });
    }
}
