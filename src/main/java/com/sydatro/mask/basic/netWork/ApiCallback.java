package com.sydatro.mask.basic.netWork;

import android.support.annotation.Nullable;

/**
 * 功能描述:网络请求回调
 */
public interface ApiCallback<T> {

    /**
     * The request failed before any answer came (no network, a refused connection, a body that
     * could not be read).
     */
    void onFailure();

    /**
     * extra may be null, so implementations must check it first.
     */
    void onResult(T t, @Nullable Object extra);
}
