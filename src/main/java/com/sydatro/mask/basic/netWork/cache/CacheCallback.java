/*
 * Adds onSuccess, which hands back a cached body before the usual network callbacks.
 */
package com.sydatro.mask.basic.netWork.cache;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public interface CacheCallback<T> extends Callback<T> {

    void onSuccess(Call<T> call, Response<T> response);
}
