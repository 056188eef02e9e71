/*
 * Retrofit interface with one GET to wxarticle/chapters/json, typed as Call<String>.
 */
package com.sydatro.mask.atest;

import retrofit2.Call;
import retrofit2.http.GET;

public interface WxArticleApi {
    @GET("wxarticle/chapters/json")
    Call<String> getChapters();
}
