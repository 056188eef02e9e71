/*
 * Extends a Retrofit Call with enqueue variants that can first deliver a cached body, keyed by a
 * caller-chosen string, before the network result.
 */
package com.sydatro.mask.basic.netWork.cache;

import android.support.annotation.NonNull;

import retrofit2.Call;

public interface CacheableCall<T> extends Call<T> {

    /**
     * 支持先返回本地缓存，然后拉取网络数据
     */
    void enqueueWithCache(@NonNull String cacheKey, final CacheCallback<T> callback);

    void enqueueWithCache(boolean useCache, @NonNull String cacheKey, final CacheCallback<T> callback);
}
