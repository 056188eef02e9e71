/*
 * Sends order and payment requests for unlock and membership purchases, plus cached lookups of
 * payment channels and membership products, through a Retrofit service built once in the nested
 * ServiceHolder. Each public method fills a request bean or parameter map, enqueues the call
 * asynchronously and reports through the caller's ApiCallback. A response goes to onResult with
 * the response body and one extra value, and a failure goes to onFailure with no details. Unlock
 * calls pass the caller's isChat flag as that extra value, while membership and lookup calls pass
 * null.
 */
package com.sydatro.mask.business.user.api;

import com.sydatro.mask.basic.RequestParams;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.cache.CacheCallback;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.business.user.api.bean.ReqMemberShip;
import com.sydatro.mask.business.user.api.bean.ReqUnLock;
import com.sydatro.mask.business.user.api.bean.RespMemberShip;
import com.sydatro.mask.business.user.api.bean.RespPay;
import com.sydatro.mask.business.user.api.bean.RespPayment;
import com.sydatro.mask.business.user.api.bean.RespaLipay;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Describe:
 *  订单与支付相关
 */
public class OrderApi extends RequestParams {

    /**
     * Shared instance handed out by getInstance; it is created on first request and kept for the
     * life of the class.
     */
    private static OrderApi instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * callers share one OrderApi.
     */
    public static OrderApi getInstance() {
        if (instance == null) {
            instance = new OrderApi();
        }
        return instance;
    }


    /**
     * 获取解锁支付相关参数信息
     *
     * @param targetId       解锁ID
     * @param paymentChannel 支付渠道ID
     */
    public void unlockPayment(String targetId, String paymentChannel, String channel, boolean isChat, ApiCallback<RespaLipay> callback) {
        // The unlock request carries target, payment channel and channel. The result arrives later
        // on Retrofit's callback, not as a return value.
        ReqUnLock reqUnLock = new ReqUnLock();
        reqUnLock.setTargetId(targetId);
        reqUnLock.setPaymentChannel(paymentChannel);
        reqUnLock.setChannel(channel);
        ServiceHolder.service.createUnlockPayment(reqUnLock).enqueue(new Callback<RespaLipay>() {
            @Override
            public void onResponse(Call<RespaLipay> call, Response<RespaLipay> response) {
                // isChat is not sent to the server. It is returned unchanged with the result so
                // the caller can tell which flow started this request.
                callback.onResult(response.body(), isChat);
            }

            // Retrofit calls onFailure for network or request errors. The Throwable is dropped, so
            // the caller learns only that the call failed.
            @Override
            public void onFailure(Call<RespaLipay> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * 获取解锁支付相关参数信息
     *
     * @param targetId       解锁ID
     * @param paymentChannel 支付渠道ID
     */
    public void unlockOrder(String targetId, String paymentChannel, String channel, boolean isChat, ApiCallback<RespPay> callback) {
        // Builds the same ReqUnLock as unlockPayment, but sends it to createUnlockOrder and
        // expects a RespPay instead of a RespaLipay.
        ReqUnLock reqUnLock = new ReqUnLock();
        reqUnLock.setTargetId(targetId);
        reqUnLock.setPaymentChannel(paymentChannel);
        reqUnLock.setChannel(channel);
        ServiceHolder.service.createUnlockOrder(reqUnLock).enqueue(new Callback<RespPay>() {
            @Override
            public void onResponse(Call<RespPay> call, Response<RespPay> response) {
                // Retrofit calls onResponse for any HTTP status, so for a non-success status
                // body() is null and onResult receives null with the isChat flag.
                callback.onResult(response.body(), isChat);
            }

            @Override
            public void onFailure(Call<RespPay> call, Throwable t) {
                callback.onFailure();

            }
        });
    }

    /**
     * 获取VIP支付相关参数信息
     *
     * @param productId      会员商品ID
     * @param paymentChannel 支付渠道ID
     */
    public void membershipPayment(String productId, String paymentChannel, ApiCallback<RespaLipay> callback) {
        // The membership request holds only product and payment channel. Unlike the unlock
        // methods, it sends no channel and has no isChat flag to echo back.
        ReqMemberShip reqMemberShip = new ReqMemberShip();
        reqMemberShip.setProductId(productId);
        reqMemberShip.setPaymentChannel(paymentChannel);
        ServiceHolder.service.createMembershipPayment(reqMemberShip).enqueue(new Callback<RespaLipay>() {
            @Override
            public void onResponse(Call<RespaLipay> call, Response<RespaLipay> response) {
                // There is no caller flag for membership calls, so the extra value is always null
                // here. For an error status the body is also null.
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespaLipay> call, Throwable t) {
                callback.onFailure();
            }
        });
    }


    /**
     * 获取VIP支付相关参数信息
     *
     * @param productId      会员商品ID
     * @param paymentChannel 支付渠道ID
     */
    public void membershipOrder(String productId, String paymentChannel, ApiCallback<RespPay> callback) {
        // Same ReqMemberShip as membershipPayment, but sent to createMembershipOrder and answered
        // with a RespPay.
        ReqMemberShip reqMemberShip = new ReqMemberShip();
        reqMemberShip.setProductId(productId);
        reqMemberShip.setPaymentChannel(paymentChannel);
        ServiceHolder.service.createMembershipOrder(reqMemberShip).enqueue(new Callback<RespPay>() {
            @Override
            public void onResponse(Call<RespPay> call, Response<RespPay> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespPay> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * 获取支付渠道列表
     */
    public void paymentChannels(ApiCallback<RespPayment> callback) {
        // The parameter map starts from create(), inherited from RequestParams, and only the
        // channel entry is added here.
        Map<String, Object> map = create();
        // The channel value is fixed at 2 for every lookup, unlike the unlock methods where the
        // caller supplies the channel.
        map.put("channel", 2);
        // The path string is handed to enqueueWithCache together with a CacheCallback, which has
        // onSuccess as well as onResponse.
        ServiceHolder.service.getPaymentChannels(map).enqueueWithCache("v1/order/paymentChannel", new CacheCallback<RespPayment>() {
            // onSuccess and onResponse both forward the body unchanged with a null extra value, so
            // the caller cannot tell which one delivered it.
            @Override
            public void onSuccess(Call<RespPayment> call, Response<RespPayment> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onResponse(Call<RespPayment> call, Response<RespPayment> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespPayment> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * 获取VIP商品列表
     */
    public void membershipProducts(ApiCallback<RespMemberShip> callback) {
        // Built the same way as in paymentChannels: create() plus a fixed channel of 2, under a
        // different path string.
        Map<String, Object> map = create();
        map.put("channel", 2);
        // As in paymentChannels, both success hooks forward the body with null, and onFailure
        // drops the Throwable.
        ServiceHolder.service.getMembershipProducts(map).enqueueWithCache("v1/order/membershipProducts", new CacheCallback<RespMemberShip>() {
            @Override
            public void onSuccess(Call<RespMemberShip> call, Response<RespMemberShip> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onResponse(Call<RespMemberShip> call, Response<RespMemberShip> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespMemberShip> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * 通过持有者的方式来实例化API服务
     */
    private static class ServiceHolder {
        /**
         * The holder class is initialised on its first use, so the order service is built once,
         * lazily and thread-safely by JVM class initialisation.
         */
        private static final com.sydatro.mask.business.user.api.service.OrderApi service = ApiClientHolder.getRetrofit().create(com.sydatro.mask.business.user.api.service.OrderApi.class);

    }
}
