/*
 * Retrofit interface for the broadcast endpoints. The two list reads return CacheableCall and take
 * their query parameters from a caller-built map. The three writes return a plain Call of
 * BaseResponse and send their request bean as the POST body.
 */
package com.sydatro.mask.business.radio.api.service;

import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.netWork.cache.CacheableCall;
import com.sydatro.mask.business.radio.api.bean.ReqDeleteRadio;
import com.sydatro.mask.business.radio.api.bean.ReqPublishRadio;
import com.sydatro.mask.business.radio.api.bean.ReqSignUpRadio;
import com.sydatro.mask.business.radio.api.bean.RespRadioList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface RadioService{

    /**
     * The free-form map means this interface fixes no paging or filter keys; whoever builds the
     * map chooses them.
     */
    @GET("v1/radio/list")
    CacheableCall<RespRadioList> getRadioList(@QueryMap Map<String, Object> map);

    @GET("v1/radio/mine")
    CacheableCall<RespRadioList> getMyRadios(@QueryMap Map<String, Object> map);

    @POST("v1/radio/enroll")
    Call<BaseResponse> signUpRadio(@Body ReqSignUpRadio bean);

    @POST("v1/radio/publish")
    Call<BaseResponse> publishRadio(@Body ReqPublishRadio bean);

    @POST("v1/radio/delete")
    Call<BaseResponse> deleteRadio(@Body ReqDeleteRadio bean);
}
