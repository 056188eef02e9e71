// Stand-in for Aliyun OSS's OSSAsyncTask: a running upload that can be cancelled.
package com.alibaba.sdk.android.oss.internal;

import okhttp3.Call;

public class OSSAsyncTask<T> {
    private final Call call;

    public OSSAsyncTask(Call call) {
        this.call = call;
    }

    public void cancel() {
        call.cancel();
    }
}
