/*
 * Declares the two GET endpoints for the world list, one for signed-in users and one for visitors;
 * each map entry becomes a query parameter.
 */
package com.sydatro.mask.business.world.api.service;

import com.sydatro.mask.business.world.api.bean.RespWorldList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface WorldService {
    @GET("v1/world/list")
    Call<RespWorldList> fetchWorldList(@QueryMap Map<String, Object> params);

    @GET("v1/world/list/visitor")
    Call<RespWorldList> fetchVisitorWorldList(@QueryMap Map<String, Object> params);
}
