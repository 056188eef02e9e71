/*
 * Declares four Retrofit endpoints under v1/system, resolved against the base URL of the Retrofit
 * instance that ConfigManager gets from ApiClientHolder. Each method returns a Call, which
 * ConfigManager runs with enqueue.
 */
package com.sydatro.mask.business.config;

import com.sydatro.mask.business.config.bean.ReqVersion;
import com.sydatro.mask.business.config.bean.RespConfig;
import com.sydatro.mask.business.config.bean.RespSts;
import com.sydatro.mask.business.config.bean.RespSystemConfig;
import com.sydatro.mask.business.config.bean.RespVersion;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface ConfigService {

    /**
     * 获取sts
     */
    @GET("v1/system/secrets/sts")
    Call<RespSts> getStsToken();

    /**
     * 版本检查
     *
     * @param version version info
     */
    @POST("v1/system/app/versionCheck")
    Call<RespVersion> checkVersion(@Body ReqVersion version);

    /**
     * 获取所有code
     *
     * @param kvs query parameters
     */
    @GET("v1/system/codes")
    Call<RespConfig> getCodes(@QueryMap Map<String, Object> kvs);

    /**
     * 获取系统配置
     */
    @GET("v1/system/config")
    Call<RespSystemConfig> getSystemConfig();
}
