/*
 * Starts a product unlock payment through OrderApi in one of two ways and routes the reply to an
 * OrderCallback. payByAlipay calls unlockPayment and expects a RespaLipay; payByBalance calls
 * unlockOrder and expects a RespPay. They differ in how a nonzero code is reported: the Alipay
 * path calls onCancel without the message, the balance path calls onFailed with it. A failed
 * request calls onNetError on either path.
 */
package com.sydatro.mask.business.user.presenter;

import android.support.annotation.Nullable;

import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.ref.SoftRefHolder;
import com.sydatro.mask.business.user.api.OrderApi;
import com.sydatro.mask.business.user.api.bean.RespPay;
import com.sydatro.mask.business.user.api.bean.RespaLipay;
import com.sydatro.mask.business.user.follow.OrderCallback;

/**
 * Presenter for paying for a product. Both pay methods send the same four arguments and share
 * onSuccess on code 0.
 */
public class PayOrderPresenter extends SoftRefHolder<OrderCallback> {

    public PayOrderPresenter(OrderCallback obj) {
        super(obj);
    }

    public void payByAlipay(String targetId, String paymentChannel, String channel, boolean isChat) {
        OrderApi.getInstance().unlockPayment(targetId, paymentChannel, channel, isChat, new ApiCallback<RespaLipay>() {
            @Override
            public void onResult(RespaLipay obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    OrderCallback orderCallback = referent.get();
                    if(obj.getCode() == 0) {
                        // tag is cast to boolean, so it must be a non-null Boolean; a null tag
                        // throws NullPointerException on unboxing.
                        orderCallback.onSuccess(obj.getData(), (boolean) tag);
                    } else {
                        // The server message is not passed on here, so the callback cannot show
                        // why the payment was not started.
                        orderCallback.onCancel();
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

    public void payByBalance(String targetId, String paymentChannel, String channel, boolean isChat) {
        OrderApi.getInstance().unlockOrder(targetId, paymentChannel, channel, isChat, new ApiCallback<RespPay>() {
            @Override
            public void onResult(RespPay obj, @Nullable Object tag) {
                if(checkResponse(obj)) {
                    OrderCallback orderCallback = referent.get();
                    if(obj.getCode() == 0) {
                        // The same boolean cast of tag as in the Alipay path applies here.
                        orderCallback.onSuccess(obj.getData(), (boolean) tag);
                    } else {
                        orderCallback.onFailed(obj.getMsg());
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
