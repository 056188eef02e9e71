/*
 * Sends the app's system-level requests (codes, STS token, version check, system config) through
 * ConfigService and reports each result to an ApiCallback. Every request is started with enqueue,
 * so it runs asynchronously and returns at once. When a response arrives, its body goes to
 * onResult with a null second argument; a transport failure calls onFailure with no arguments. A
 * single instance is created on the first getInstance call, and the Retrofit service is built the
 * first time ServiceHolder is used.
 */
package com.sydatro.mask.business.config;

import com.sydatro.mask.basic.RequestParams;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.business.config.bean.ReqVersion;
import com.sydatro.mask.business.config.bean.RespConfig;
import com.sydatro.mask.business.config.bean.RespSts;
import com.sydatro.mask.business.config.bean.RespSystemConfig;
import com.sydatro.mask.business.config.bean.RespVersion;

import retrofit2.Call;
import retrofit2.Response;

public class ConfigManager extends RequestParams {

    private static ConfigManager self;

    public static ConfigManager getInstance() {
        if (self == null) {
            self = new ConfigManager();
        }
        return self;
    }

    /**
     * 获取配置项
     *
     * @param callback callback
     */
    public void fetchConfig(final ApiCallback<RespConfig> callback) {
        // create(), inherited from RequestParams, builds the query map sent to the codes endpoint.
        ServiceHolder.service.getCodes(create())
                .enqueue(new retrofit2.Callback<RespConfig>() {
                    @Override
                    public void onResponse(Call<RespConfig> call, Response<RespConfig> response) {
                        // Retrofit's body() is null for a non-2xx status, so an HTTP error reaches
                        // onResult as a null result rather than going to onFailure.
                        callback.onResult(response.body(), null);
                    }

                    @Override
                    public void onFailure(Call<RespConfig> call, Throwable t) {
                        // A network failure reaches the callback only through onFailure; onResult is
                        // not called.
                        callback.onFailure();
                    }
                });
    }

    /**
     * 获取sts
     *
     * @param callback callback
     */
    public void fetchSts(final ApiCallback<RespSts> callback) {
        ServiceHolder.service.getStsToken().enqueue(new retrofit2.Callback<RespSts>() {
            @Override
            public void onResponse(Call<RespSts> call, Response<RespSts> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespSts> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * 版本检查
     *
     * @param callback callback
     */
    public void checkVersion(int currentVersionCode, final ApiCallback<RespVersion> callback) {
        ReqVersion version = new ReqVersion();
        // The caller's version code goes in the request body, and the channel field is always set
        // to 2.
        version.setCurrentVersion(currentVersionCode);
        version.setChannel(2);
        ServiceHolder.service.checkVersion(version)
                .enqueue(new retrofit2.Callback<RespVersion>() {
                    @Override
                    public void onResponse(Call<RespVersion> call, Response<RespVersion> response) {
                        callback.onResult(response.body(), null);
                    }

                    @Override
                    public void onFailure(Call<RespVersion> call, Throwable t) {
                        callback.onFailure();
                    }
                });
    }

    public void fetchSystemConfig(final ApiCallback<RespSystemConfig> callback) {
        ServiceHolder.service.getSystemConfig().enqueue(new retrofit2.Callback<RespSystemConfig>() {
            @Override
            public void onResponse(Call<RespSystemConfig> call, Response<RespSystemConfig> response) {
                callback.onResult(response.body(), null);
            }

            @Override
            public void onFailure(Call<RespSystemConfig> call, Throwable t) {
                callback.onFailure();
            }
        });
    }

    /**
     * The JVM initializes this class on first access, so the Retrofit proxy is built on the first
     * request rather than when ConfigManager is loaded.
     */
    private static class ServiceHolder {
        static ConfigService service = ApiClientHolder.getRetrofit()
                .create(ConfigService.class);
    }
}
