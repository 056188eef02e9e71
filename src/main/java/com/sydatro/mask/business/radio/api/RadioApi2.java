/*
 * Exposes the radio endpoints of a Retrofit RadioService through one lazily created instance and
 * adapts each Retrofit callback to the app's ApiCallback. getMyRadios and getRadioList send the
 * create() parameter map through enqueueWithCache with a cache key. publishRadio, deleteRadio and
 * signUpRadio fill a request bean after setNetworkConfig and use plain enqueue. Each success
 * passes response.body() to onResult with a second argument: null, the refresh flag, or the radio
 * id. Each failure becomes a bare onFailure().
 */
package com.sydatro.mask.business.radio.api;

import com.sydatro.mask.basic.RequestParams;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.BaseResponse;
import com.sydatro.mask.basic.netWork.cache.CacheCallback;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.radio.api.bean.ReqDeleteRadio;
import com.sydatro.mask.business.radio.api.bean.ReqPublishRadio;
import com.sydatro.mask.business.radio.api.bean.ReqSignUpRadio;
import com.sydatro.mask.business.radio.api.bean.RespRadioList;
import com.sydatro.mask.business.radio.api.service.RadioService;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 约会广播部分接口
 */

public final class RadioApi2 extends RequestParams {

    /**
     * Filled on the first getInstance call and reused after that.
     */
    public static RadioApi2 instance;

    public static RadioApi2 getInstance(){
        if(instance == null) {
            instance = new RadioApi2();
        }
        return instance;
    }

    /**
     * The service is created from ApiClientHolder's Retrofit only when ServiceHolder is first
     * used, which happens on the first request, not when RadioApi2 is loaded.
     */
    public static class ServiceHolder {
        public static final RadioService service = ApiClientHolder
                .getRetrofit()
                .create(RadioService.class);
    }

    /**
     * 我的 广播 列表
     */
    public void getMyRadios(final ApiCallback<RespRadioList> callback) {
        // Only the common parameters from create() are sent. The cache key names the mine
        // endpoint.
        final Map<String, Object> params = create();

        ServiceHolder.service
                .getMyRadios(params)
                .enqueueWithCache("v1/radio/mine", new CacheCallback<RespRadioList>() {
                    @Override
                    public void onSuccess(Call<RespRadioList> call, Response<RespRadioList> response) {
                        // onSuccess and onResponse forward the body the same way. Retrofit gives a
                        // null body for unsuccessful HTTP responses, so those reach onResult as
                        // null, not onFailure.
                        callback.onResult(response.body(),null);
                    }

                    @Override
                    public void onResponse(Call<RespRadioList> call, Response<RespRadioList> response) {
                        callback.onResult(response.body(),null);
                    }

                    @Override
                    public void onFailure(Call<RespRadioList> call, Throwable t) {
                        callback.onFailure();
                    }
                });
    }

    /**
     * 广播 列表
     */
    public void getRadioList(final boolean isRefresh, int pageSize, String lastId, final ApiCallback<RespRadioList> callback) {
        final Map<String, Object> params = create();
        params.put("pageSize",pageSize);
        // lastId is the paging cursor. enqueueWithCache gets true as its first argument only when
        // lastId is empty.
        params.put("lastId",lastId);

        ServiceHolder.service
                .getRadioList(params)
                .enqueueWithCache(StringUtil.isEmpty(lastId),"v1/radio/list", new CacheCallback<RespRadioList>() {
                    @Override
                    public void onSuccess(Call<RespRadioList> call, Response<RespRadioList> response) {
                        // isRefresh is passed back unchanged as the second argument, whatever the
                        // response holds.
                        callback.onResult(response.body(),isRefresh);
                    }

                    @Override
                    public void onResponse(Call<RespRadioList> call, Response<RespRadioList> response) {
                        callback.onResult(response.body(),isRefresh);
                    }

                    @Override
                    public void onFailure(Call<RespRadioList> call, Throwable t) {
                        callback.onFailure();
                    }
                });
    }

    /**
     * 发布 广播
     */
    public void publishRadio(List<Integer> datingPrograms,String datingCity,long datingTime,String datingContent,String datingImpression,
                             final ApiCallback<BaseResponse> callback) {
        ReqPublishRadio reqPublishRadio = new ReqPublishRadio();
        // setNetworkConfig fills the common fields on the bean before the radio fields are set.
        setNetworkConfig(reqPublishRadio);

        reqPublishRadio.setDatingPrograms(datingPrograms);
        reqPublishRadio.setDatingCity(datingCity);
        reqPublishRadio.setDatingTime(datingTime);
        reqPublishRadio.setDatingContent(datingContent);
        reqPublishRadio.setDatingImpression(datingImpression);

        ServiceHolder.service
                .publishRadio(reqPublishRadio)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        callback.onResult(response.body(),null);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        callback.onFailure();
                    }
                });
    }

    /**
     * 删除 广播
     */
    public void deleteRadio(final String id, final ApiCallback<BaseResponse> callback) {
        ReqDeleteRadio reqDeleteRadio = new ReqDeleteRadio();
        setNetworkConfig(reqDeleteRadio);
        // The id is final so it can be returned as the second argument of onResult, letting the
        // caller match the reply to the deleted radio.
        reqDeleteRadio.setId(id);

        ServiceHolder.service
                .deleteRadio(reqDeleteRadio)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        callback.onResult(response.body(),id);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        callback.onFailure();
                    }
                });
    }

    /**
     * Puts the chosen programs, city and time, the target radio id and a user id into one
     * ReqSignUpRadio. radioId comes back as the second argument of onResult, in the same form that
     * SignUpRadioAdapter.incrementApplicant takes.
     */
    public void signUpRadio(List<Integer> datingPrograms, String datingCity, long datingTime,
                            final String radioId, String selectedUserId,
                            final ApiCallback<BaseResponse> callback) {
        ReqSignUpRadio request = new ReqSignUpRadio();
        setNetworkConfig(request);
        request.setDatingPrograms(datingPrograms);
        request.setDatingCity(datingCity);
        request.setDatingTime(datingTime);
        request.setRadioId(radioId);
        request.setUserId(selectedUserId);

        ServiceHolder.service
                .signUpRadio(request)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        callback.onResult(response.body(),radioId);
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        callback.onFailure();
                    }
                });
    }
}
