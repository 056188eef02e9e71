/*
 * Builds query maps for the two world-list requests and sends them asynchronously through one
 * shared Retrofit service. Each result goes to an ApiCallback together with the page number that
 * was requested.
 */
package com.sydatro.mask.business.world.api;

import com.sydatro.mask.basic.RequestParams;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.business.world.api.bean.RespWorldList;
import com.sydatro.mask.business.world.api.service.WorldService;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class WorldApi extends RequestParams {

    public static WorldApi instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static WorldApi getInstance() {
        if (instance == null) {
            instance = new WorldApi();
        }
        return instance;
    }

    /**
     * Every boolean filter is always sent, whether true or false. City is added only when
     * StringUtil.isNotEmpty accepts it, so otherwise the request has no city parameter. vipOnly
     * goes out under the key VIP_ONLY.
     */
    public void loadWorldList(boolean latestOnly, final int pageSize, final int pageNum, String city, boolean vipOnly, boolean videoAuthenticatedOnly, boolean onlineOnly, boolean newOnly, final ApiCallback<RespWorldList> callback) {
        String key = "v1/world/list" + pageNum + pageSize;
        Map<String, Object> params = create();
        params.put("latestOnly", latestOnly);
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        params.put("VIP_ONLY", vipOnly);
        params.put("videoAuthenticatedOnly", videoAuthenticatedOnly);
        params.put("onlineOnly", onlineOnly);
        params.put("newOnly", newOnly);

        if (StringUtil.isNotEmpty(city)) {
            params.put("city", city);
        }
        ServiceHolder.service.fetchWorldList(params).enqueue(new Callback<RespWorldList>() {
            @Override
            public void onResponse(Call<RespWorldList> call, Response<RespWorldList> response) {
                // Every HTTP response lands here, so an error status gives onResult a null body.
                // pageNum is echoed back so the caller can tell which page arrived.
                callback.onResult(response.body(), pageNum);
            }

            @Override
            public void onFailure(Call<RespWorldList> call, Throwable t) {
                // Network or conversion errors reach the callback without the throwable.
                callback.onFailure();
            }
        });

    }

    /**
     * The visitor list is filtered by coordinates and gender instead of the signed-in filters, and
     * the coordinates are sent as strings.
     */
    public void loadVisitorList(int pageSize, final int pageNum, String longitude, String latitude, int gender, final ApiCallback<RespWorldList> callback) {
        Map<String, Object> params = create();
        params.put("pageSize", pageSize);
        params.put("pageNum", pageNum);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("gender", gender);
        ServiceHolder.service.fetchVisitorWorldList(params).enqueue(new Callback<RespWorldList>() {
            @Override
            public void onResponse(Call<RespWorldList> call, Response<RespWorldList> response) {
                callback.onResult(response.body(), pageNum);
            }

            @Override
            public void onFailure(Call<RespWorldList> call, Throwable t) {
                callback.onFailure();
            }
        });
    }


    /**
     * The service is created when this holder class is first used, which is on the first request
     * rather than when WorldApi loads.
     */
    private static class ServiceHolder {
        private static final WorldService service = ApiClientHolder
                .getRetrofit().create(WorldService.class);
    }
}
