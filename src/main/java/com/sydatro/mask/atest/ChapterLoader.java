/*
 * Fetches the chapter list once, asynchronously: a WxArticleApi proxy is built from the shared
 * Retrofit instance in ApiClientHolder, the call is enqueued, and the outcome is written to
 * FileLogger.
 */
package com.sydatro.mask.atest;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChapterLoader {

    public void loadChapters() {
        ApiClientHolder.getRetrofit().create(WxArticleApi.class).getChapters().enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit gives a null body for non-2xx responses, so such replies are logged as
                // "null".
                FileLogger.log("@cly onResponse = " + response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                FileLogger.log("@cly onFailure ");
            }
        });
    }

}
