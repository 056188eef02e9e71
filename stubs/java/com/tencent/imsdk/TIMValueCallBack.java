// Stand-in for Tencent IM SDK's TIMValueCallBack: result of an IM call with a value, delivered on the main thread.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
