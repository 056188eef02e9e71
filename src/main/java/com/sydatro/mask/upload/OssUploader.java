/*
 * Uploads local files to an OSS bucket with temporary STS credentials, and downloads files over
 * HTTP with progress reporting. upload asks ConfigManager for credentials, then on a worker thread
 * builds a new OSSClient from them and puts the file under upload/<userId>/<fileName>. Upload
 * results reach the main thread as a URL made from baseUrl and the object key. download adds a
 * progress interceptor to a derived copy of the shared OkHttp client, streams the body into the
 * given file and posts onComplete to the main thread. bucketName and baseUrl are mutable statics,
 * read again on every upload.
 */
package com.sydatro.mask.upload;

import android.support.annotation.Nullable;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.lib_thread.ThreadTasks;
import com.sydatro.mask.basic.netWork.ApiCallback;
import com.sydatro.mask.basic.netWork.okHttp.ApiClientHolder;
import com.sydatro.mask.basic.netWork.okHttp.ProgressResponseBody;
import com.sydatro.mask.basic.util.AppContext;
import com.sydatro.mask.basic.util.MainThreadExecutor;
import com.sydatro.mask.business.config.ConfigManager;
import com.sydatro.mask.business.config.bean.RespSts;
import com.sydatro.mask.business.config.entity.Sts;
import com.sydatro.mask.business.user.CurrentUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OssUploader {

    public static String bucketName = "mask-app";
    public static String baseUrl = System.getProperty("mask.oss.url", "https://static.example/");

    /**
     * STS credentials are fetched first. The upload goes ahead only when the response code is 0
     * and the STS status is 200; otherwise, or when the request fails, onError is called. The upload
     * itself starts on a worker thread.
     */
    public static void upload(final String fileName, final String filePath, final UploadCallback callback) {
        ConfigManager.getInstance().fetchSts(new ApiCallback<RespSts>() {

            @Override
            public void onFailure() {
                // Unlike the upload results, the STS failure paths call onError directly on
                // whatever thread ApiCallback delivers on, without going through
                // MainThreadExecutor.
                callback.onError();
            }

            @Override
            public void onResult(RespSts respSts, @Nullable Object tag) {
                if (respSts.getCode() == 0){
                    final Sts data = respSts.getData();
                    if (data.getStatusCode() == 200){
                        ThreadTasks.create().execute(new Runnable() {
                            @Override
                            public void run() {
                                uploadFile(data,fileName, filePath, callback);
                            }
                        });
                        // Returning here skips the onError below. That call is reached when the
                        // code is non-zero or the STS status is not 200.
                        return;
                    }
                }
                callback.onError();
            }
        });
    }

    /**
     * A fresh client is built for each upload from that upload's STS credentials. It uses 15 s
     * connect and socket timeouts, up to 5 concurrent requests and 2 retries against a fixed
     * regional endpoint.
     */
    private static OSSClient createClient(Sts data) {
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                data.getAccessKeyId(),
                data.getAccessKeySecret(),
                data.getSecurityToken());

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        return new OSSClient(AppContext.getContext(), "oss-cn-hangzhou.aliyuncs.com", credentialProvider, conf);
    }

    /**
     * The listener gets no call when the request fails, when the response is unsuccessful or when
     * writing throws; those cases are only logged or closed.
     */
    public static void download(String url, final File file, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        // newBuilder derives a separate client, so the progress interceptor applies only to this
        // call and the shared client is left unchanged.
        ApiClientHolder.getOkHttpClient()
                .newBuilder()
                .addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                final Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse.body(),
                        new ProgressResponseBody.ProgressListener() {
                    @Override
                    public void onProgress(long totalRead, long bytesRead, long contentLength, boolean done) {
                        // Runs on the thread reading the body, not the main thread; for example,
                        // 512 of 2048 bytes read gives 512 * 100 / 2048 = 25.
                        listener.onProgress((int) (totalRead * 100 / contentLength));
                    }
                })).build();
            }
        }).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                FileLogger.log("onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                FileLogger.log("onResponse");
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                InputStream is = response.body().byteStream();
                int len = 0;
                byte[] buf = new byte[2048];
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    // Both streams are closed before posting, so the file is fully written when
                    // onComplete runs.
                    is.close();
                    fos.close();
                    MainThreadExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                } finally {
                    // Closes the response on success and on IOException alike.
                    response.close();
                }
            }
        });

    }

    private static void uploadFile(Sts data, String fileName, String filePath, final UploadCallback callback) {
        // With no logged-in user the method returns without calling either callback method.
        if (CurrentUser.getCurrentUser() == null){
            return;
        }
        // For user id 42 and fileName "a.jpg" the key is "upload/42/a.jpg"; the same name uploaded
        // again by that user targets the same key.
        final String objectKey = "upload/"+CurrentUser.getCurrentUser().getUserId() + "/" + fileName;
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        OSSClient ossClient = createClient(data);
        // asyncPutObject returns at once, and its callbacks come on an SDK thread; that is why
        // both handlers post to the main thread.
        ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                handleSuccess(request, result);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                handleFailure(request, clientExcepion, serviceException);

            }

            private void handleSuccess(PutObjectRequest request, PutObjectResult result) {
                final String url = baseUrl + objectKey;
                FileLogger.log("@dev upload onSuccess = " + url);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(url);
                    }
                });
            }

            private void handleFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // onError is posted before the client exception is printed; a service exception is
                // not logged.
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError();
                    }
                });
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
            }
        });

    }

    /**
     * onProgress receives a percentage on the download's reading thread, while onComplete is
     * posted to the main thread.
     */
    public interface DownloadListener{
        void onComplete();
        void onProgress(int progress);
    }

    /**
     * Calls from a finished upload arrive on the main thread, while the STS failure paths call
     * onError on the ApiCallback's thread.
     */
    public interface UploadCallback{
        void onError();
        void onSuccess(String url);
    }


}
