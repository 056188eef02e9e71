/*
 * Builds one shared OkHttp client and one Retrofit instance, then hands them out through static
 * getters. init must run before getRetrofit or getOkHttpClient, because until then both return
 * null. Each later init call replaces both instances. The logging interceptor is added before the
 * header interceptor, so it sees each request before HeaderInterceptor acts on it. Retrofit asks
 * its converter factories in the order they are registered: String, then byte array, then Gson,
 * with the cache call adapter wrapping calls.
 */
package com.sydatro.mask.basic.netWork.okHttp;

import com.sydatro.mask.basic.netWork.HeaderInterceptor;
import com.sydatro.mask.basic.netWork.cache.ByteArrayConverterFactory;
import com.sydatro.mask.basic.netWork.cache.CacheCallAdapterFactory;
import com.sydatro.mask.basic.netWork.cache.StringConverterFactory;
import com.sydatro.mask.business.constant.ApiConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientHolder {
    /**
     * Static holder for the single client set; its fields stay null until build2 runs.
     */
    private static class Clients {
        private static OkHttpClient okHttpClient;
        public static Retrofit retrofit;
        private static HeaderInterceptor commonInterceptor;
        private static OkHttpLoggingInterceptor loggingInterceptor; // for debug

        /**
         * With isDebug false the level is NONE, and the logging interceptor then forwards each
         * request untouched.
         */
        private static void build2(boolean isDebug) {

            loggingInterceptor = new OkHttpLoggingInterceptor().setLevel(isDebug ? OkHttpLoggingInterceptor.Level.BODY : OkHttpLoggingInterceptor.Level.NONE);
            commonInterceptor = new HeaderInterceptor();

            okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(loggingInterceptor)
                    .addInterceptor(commonInterceptor)
                    .build();


            // Converter factories are consulted in registration order, so the String and byte
            // array factories get the first chance at a type before Gson.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.BASE_URL)
                    .addConverterFactory(new StringConverterFactory())
                    .addConverterFactory(new ByteArrayConverterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(new CacheCallAdapterFactory())
                    .client(okHttpClient)
                    .build();

        }

    }

    public static void init(boolean isDebug) {
        Clients.build2(isDebug);
    }

    public static Retrofit getRetrofit() {
        return Clients.retrofit;
    }

    public static OkHttpClient getOkHttpClient() {
        return  Clients.okHttpClient;
    }
}
