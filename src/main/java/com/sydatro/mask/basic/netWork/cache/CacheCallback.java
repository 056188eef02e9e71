package com.sydatro.mask.basic.netWork.cache;

import retrofit2.b_2;
import retrofit2.l;

public interface CacheCallback<T> extends retrofit2.d<T> {

    /**
     * Receives the cached copy. The network result still arrives through the inherited callbacks.
     */
    void onSuccess(b_2<T> call, l<T> response);
}
