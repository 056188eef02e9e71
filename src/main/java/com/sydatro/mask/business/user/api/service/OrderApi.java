/*
 * Retrofit interface for creating payment orders and reading the lists a purchase needs.
 * Membership and unlock orders are each declared twice on the same path, differing only in the
 * reply type, RespPay or RespaLipay, so the caller must pick the method whose reply type matches
 * the chosen payment channel. The two GET lists take their query parameters as a map and return
 * CacheableCall instead of a plain Call.
 */
package com.sydatro.mask.business.user.api.service;

import com.sydatro.mask.basic.netWork.cache.CacheableCall;
import com.sydatro.mask.business.user.api.bean.ReqMemberShip;
import com.sydatro.mask.business.user.api.bean.ReqUnLock;
import com.sydatro.mask.business.user.api.bean.RespMemberShip;
import com.sydatro.mask.business.user.api.bean.RespPay;
import com.sydatro.mask.business.user.api.bean.RespPayment;
import com.sydatro.mask.business.user.api.bean.RespaLipay;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface OrderApi {

    //创建会员购买订单
    @POST("v1/order/membership")
    Call<RespPay> createMembershipOrder(@Body ReqMemberShip memberShip);

    //创建解锁聊天支付
    @POST("v1/order/unlock")
    Call<RespPay> createUnlockOrder(@Body ReqUnLock unLock);

    //创建会员购买订单（支付宝）
    @POST("v1/order/membership")
    Call<RespaLipay> createMembershipPayment(@Body ReqMemberShip memberShip);

    //创建解锁聊天支付（支付宝）
    @POST("v1/order/unlock")
    Call<RespaLipay> createUnlockPayment(@Body ReqUnLock unLock);

    //获取支付列表
    @GET("v1/order/paymentChannel")
    CacheableCall<RespPayment> getPaymentChannels(@QueryMap Map<String, Object> maps);

    //获取会员商品列表
    @GET("v1/order/membershipProducts")
    CacheableCall<RespMemberShip> getMembershipProducts(@QueryMap Map<String, Object> maps);
}
