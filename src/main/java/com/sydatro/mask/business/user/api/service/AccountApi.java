/*
 * Retrofit interface for getting into an account: login, registration, SMS code sending,
 * third-party login and phone binding, each a POST whose body object is written by the configured
 * Retrofit converter.
 */
package com.sydatro.mask.business.user.api.service;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.business.user.api.bean.ReqBindPhone;
import com.sydatro.mask.business.user.api.bean.ReqLoginThreed;
import com.sydatro.mask.business.user.api.bean.ReqRegister;
import com.sydatro.mask.business.user.api.bean.ReqSendCode;
import com.sydatro.mask.business.user.api.bean.RespRegister;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Login and register take the same ReqRegister body and, with third-party login, share the
 * RespRegister reply; the SMS and bind calls return only the base response.
 */
public interface AccountApi {

    //登录
    @POST("v1/account/login")
    Call<RespRegister> login(@Body ReqRegister phoneNumRegister);

    //注册
    @POST("v1/account/register")
    Call<RespRegister> register(@Body ReqRegister phoneNumRegister);

    //发送短信
    @POST("v1/account/code/sms")
    Call<BaseResponse> sendSmsCode(@Body ReqSendCode reqSendCode);

    //验证第三方登录
    @POST("v1/account/login3rd")
    Call<RespRegister> loginThirdParty(@Body ReqLoginThreed loginThreed);

    //第三方登录后绑定手机号
    @POST("v1/account/bind")
    Call<BaseResponse> bindPhone(@Body ReqBindPhone bindPhone);

}
