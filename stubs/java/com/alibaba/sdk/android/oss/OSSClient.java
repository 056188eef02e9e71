// Stand-in for Aliyun OSS's OSSClient: a working replacement for PutObject. It sends the file's bytes with HTTP PUT
// to System.getProperty("mask.oss.url", "https://static.example/") + objectKey (the stand-in server stores it) and
// reports success for a 2xx answer, ServiceException for any other status, ClientException for an I/O failure.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OSSClient {
    private final OkHttpClient client;
    private final OSSCredentialProvider credentialProvider;

    /**
     * The context and endpoint are not used; the real OSSClient sends each request to the bucket
     * at the given endpoint.
     */
    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf) {
        this.credentialProvider = credentialProvider;
        client = new OkHttpClient.Builder()
                .connectTimeout(conf.connectionTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .writeTimeout(conf.socketTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    public OSSAsyncTask<PutObjectResult> asyncPutObject(final PutObjectRequest request,
                                                        final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        Request.Builder builder = new Request.Builder()
                .url(System.getProperty("mask.oss.url", "https://static.example/") + request.getObjectKey())
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), new File(request.getUploadFilePath())));
        // Only the STS token is passed along, whereas the real client signs each request with the
        // provider's credentials.
        if (credentialProvider instanceof OSSStsTokenCredentialProvider) {
            String token = ((OSSStsTokenCredentialProvider) credentialProvider).getSecurityToken();
            if (token != null) {
                builder.header("x-oss-security-token", token);
            }
        }
        Call call = client.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(request, new ClientException(e), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        callback.onSuccess(request, new PutObjectResult());
                    } else {
                        callback.onFailure(request, null, new ServiceException(response.code(), response.body().string()));
                    }
                } finally {
                    response.close();
                }
            }
        });
        return new OSSAsyncTask<>(call);
    }
}
