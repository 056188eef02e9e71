/*
 * Sends account requests (SMS code, code-based register and login, third-party login and phone
 * binding) through the AccountApi Retrofit service held in ServiceHolder. Each method enqueues its
 * call asynchronously and reports to an ApiCallback. A response forwards the body to onResult, and
 * a failure calls onFailure without the Throwable. Register, SMS and login beans first pass
 * through setNetworkConfig, inherited from RequestParams. The third-party login and bind beans are
 * filled from their own fields only.
 */
package com.sydatro.mask.business.user.api;

import com.sydatro.mask.basic.RequestParams;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.user.api.bean.ReqBindPhone;
import com.sydatro.mask.business.user.api.bean.ReqLoginThreed;
import com.sydatro.mask.business.user.api.bean.ReqRegister;
import com.sydatro.mask.business.user.api.bean.ReqSendCode;
import com.sydatro.mask.business.user.api.bean.RespRegister;
import com.sydatro.mask.business.user.api.service.AccountApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Describe：
 *  注册登录相关
 */
public final class UserApi extends RequestParams {

    /**
     * Shared instance handed out by getInstance, created on the first request.
     */
    private static UserApi instance;

    /**
     * Returns the same UserApi on every call after the first, which creates it.
     */
    public static UserApi getInstance() {
        if (instance == null) {
            instance = new UserApi();
        }
        return instance;
    }

    /**
     * 注册账号
     *
     * @param phone    手机号码
     * @param vCode    验证码
     * @param callback 回调方法
     */
    public void register(String phone, String vCode, String openId, ApiCallback<RespRegister> callback) {
        // The same request type serves register and login; only register may also carry a
        // third-party openId.
        ReqRegister registerBean = new ReqRegister();
        // setNetworkConfig runs before phone and code are set, so it fills the fields common to
        // these request beans first.
        setNetworkConfig(registerBean);
        registerBean.setPhone(phone);
        registerBean.setCode(vCode);
        // A null or empty openId is left out of the request.
        if (StringUtil.isNotEmpty(openId))
            registerBean.setOpenId(openId);
        ServiceHolder.service.register(registerBean).enqueue(new Callback<RespRegister>() {
            @Override
            public void onResponse(Call<RespRegister> call, Response<RespRegister> response) {
                // For a non-success HTTP status Retrofit gives a null body, so onResult may
                // receive null here.
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespRegister> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * 功能描述：发送短信验证码
     *
     * @param callback 回调方法
     */
    public void sendSmsCode(String phone, ApiCallback<BaseResponse> callback) {
        ReqSendCode reqSendCode = new ReqSendCode();
        // The SMS request gets the same network configuration as register and login before its
        // phone is set.
        setNetworkConfig(reqSendCode);
        reqSendCode.setPhone(phone);
        ServiceHolder.service.sendSmsCode(reqSendCode).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }
    //验证码登录

    /**
     * @param phone    手机号码
     * @param vCode    验证码
     * @param callback 回调方法
     */
    public void login(String phone, String vCode, ApiCallback<RespRegister> callback) {
        // Same bean and configuration as register, but openId is never set and the request goes to
        // the login endpoint.
        ReqRegister registerBean = new ReqRegister();
        setNetworkConfig(registerBean);
        registerBean.setPhone(phone);
        registerBean.setCode(vCode);
        ServiceHolder.service.login(registerBean).enqueue(new Callback<RespRegister>() {
            @Override
            public void onResponse(Call<RespRegister> call, Response<RespRegister> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespRegister> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * 第三方登录
     */
    public void loginThirdParty(String openId, String accessToken, ApiCallback<RespRegister> callback) {
        // No setNetworkConfig call here; the request carries only openId and accessToken.
        ReqLoginThreed loginThreed = new ReqLoginThreed();
        loginThreed.setOpenId(openId);
        loginThreed.setAccessToken(accessToken);
        ServiceHolder.service.loginThirdParty(loginThreed).enqueue(new Callback<RespRegister>() {
            @Override
            public void onResponse(Call<RespRegister> call, Response<RespRegister> response) {
                // Only this method passes a non-null extra value: the openId it was called with,
                // returned alongside the body.
                callback.onResult(response.body(), openId);
            }

            @Override
            public void onFailure(Call<RespRegister> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * 功能描述：绑定手机号接口
     *
     * @param phone  手机号
     * @param openId 对应的第三方用户id
     */
    public void bindPhone(String phone, String openId, String mInviteCode, ApiCallback<BaseResponse> callback) {
        // Only phone and openId go into the request. The invite code parameter is not used in
        // building it.
        ReqBindPhone reqBindPhone = new ReqBindPhone();
        reqBindPhone.setPhone(phone);
        reqBindPhone.setOpenId(openId);
        ServiceHolder.service.bindPhone(reqBindPhone).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * 通过持有者的方式来实例化API服务
     */
    private static class ServiceHolder {
        /**
         * Created once, when ServiceHolder is first used, from the shared Retrofit instance in
         * ApiClientHolder.
         */
        private static final AccountApi service = ApiClientHolder.getRetrofit().create(AccountApi.class);
    }
}
