/*
 * Plugs into Retrofit so that service methods returning Call or CacheableCall get a wrapper around
 * the raw call. When caching is on, the wrapper looks up the SHA-1 of the caller's key in the
 * shared NetworkCacheDataManager off the main thread. It decodes any bytes found with
 * ConverterHelper and hands them over through onSuccess, then always sends the network request. A
 * successful network body is turned back into bytes and saved under the same key. Saved bytes only
 * decode if the response type and annotations match those used when they were stored.
 */
package com.sydatro.mask.basic.netWork.cache;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.lib_thread.MyThreadPriority;
import com.sydatro.lib_thread.ThreadTask;
import com.sydatro.lib_thread.ThreadTasks;
import com.sydatro.mask.basic.util.CryptoUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Wraps methods returning CacheableCall or Call so that every callback is delivered on the main
 * thread, optionally after a cached result.
 */
public class CacheCallAdapterFactory extends CallAdapter.Factory {

    /**
     * Log tag for the cache hit, save and removal messages.
     */
    private static final String NETWORK_CALL_CACHE = "CacheCallFactory";

    /**
     * Shared by every call this factory adapts; it posts callbacks to the main thread.
     */
    private final Executor executor;

    public CacheCallAdapterFactory() {
        this.executor = new MainThreadExecutor();
    }

    @Override
    public CallAdapter<Object, Call<?>> get(Type returnType,
        Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);

        if (rawType != CacheableCall.class && rawType != Call.class) {
            // A null result tells Retrofit this factory does not handle the return type, so
            // Retrofit asks the next call adapter factory.
            return null;
        }

        // Retrofit uses this type to pick a response body converter, and the wrapper reuses it to
        // pick converters for cached bytes.
        final Type responseType = TypeUtils.getResponseType(returnType);
        return new CallAdapter<Object, Call<?>>() {
            @Override public Type responseType() {
                return responseType;
            }

            @Override public Call<Object> adapt(Call<Object> call) {
                // Retrofit calls adapt for each service method invocation, so every call gets its
                // own wrapper around its own delegate.
                return wrap(call);
            }

            public Call<Object> wrap(Call<Object> call) {
                return new CacheableCallImpl<>(executor,call,responseType,annotations,retrofit);
            }
        };
    }

    /**
     * Wraps one Retrofit call: execute, cancel, request and timeout go straight to the delegate,
     * while the enqueue paths add main-thread delivery and the cache.
     */
    private static class CacheableCallImpl<T> implements CacheableCall<T> {
        private final Executor callbackExecutor;
        private final Call<T> delegate;
        private final Type responseType;
        private final Annotation[] callAnnotations;
        private final Retrofit retrofit;

        CacheableCallImpl(Executor callbackExecutor,
            Call<T> delegate, Type responseType,
            Annotation[] annotations,
            Retrofit retrofit) {
            this.callbackExecutor = callbackExecutor;
            this.delegate = delegate;
            this.responseType = responseType;
            this.callAnnotations = annotations;
            this.retrofit = retrofit;
        }

        /**
         * Always returns false, whatever delegate.isCanceled() reports; the callbacks below consult
         * delegate.isCanceled() directly.
         */
        @Override public boolean isCanceled() {
            return false;
        }

        @Override public Response<T> execute() throws IOException {
            // Runs synchronously on the calling thread, skipping the main-thread executor and the
            // success check that enqueue applies.
            return delegate.execute();
        }

        @Override public boolean isExecuted() {
            return delegate.isExecuted();
        }

        @Override public void cancel() {
            delegate.cancel();
        }

        @Override public Request request() {
            return delegate.request();
        }

        @Override public Timeout timeout() {
            return delegate.timeout();
        }

        @Override public void enqueueWithCache(@NonNull String cacheKey,
            CacheCallback<T> cacheCallback) {
            // The one-argument form always uses the cache.
            this.enqueueWithCache(true,cacheKey,cacheCallback);
        }

        @Override
        public void enqueueWithCache(boolean useCache, @NonNull String cacheKey,
            CacheCallback<T> cacheCallback) {
            // With useCache false nothing is read from or written to the cache, and onSuccess is
            // never called.
            if (!useCache) {
                //fetch data from network
                this.enqueue(cacheCallback);

                return;
            }

            final String sha1Key = CryptoUtils.Sha1.sha1(cacheKey);
            // An empty or null hash means no usable key, so the request still goes out but nothing
            // is read or saved.
            if (TextUtils.isEmpty(sha1Key)) {
                //if key is invalid, fetch data from network
                this.enqueue(cacheCallback);

                return;
            }

            //load cache data
            loadFromCache(sha1Key,cacheCallback);
        }

        /**
         * Every outcome is posted to the callback executor. A response becomes a failure when
         * delegate.isCanceled() is true ("Canceled") or response.isSuccessful() is false ("Server err"). Those
         * failures pass this wrapper; successes and transport errors pass the delegate's call.
         */
        @Override public void enqueue(final Callback<T> callback) {
            delegate.enqueue(new Callback<T>() {
                @Override public void onResponse(final Call<T> call,
                    final Response<T> response) {
                    callbackExecutor.execute(new Runnable() {
                        @Override public void run() {
                            // This check runs on the main thread after posting, so a cancel() made
                            // between the network answer and this run still reports a failure.
                            if (delegate.isCanceled()) {
                                callback.onFailure(CacheableCallImpl.this, new IOException("Canceled"));
                            } else {
                                if (response.isSuccessful()) {
                                    callback.onResponse(call, response);
                                } else {
                                    callback.onFailure(CacheableCallImpl.this,new IOException("Server err: " + response.code()));
                                }
                            }
                        }
                    });
                }

                @Override public void onFailure(final Call<T> call, final Throwable t) {
                    callbackExecutor.execute(new Runnable() {
                        @Override public void run() {
                            callback.onFailure(call, t);
                        }
                    });
                }
            });
        }

        /**
         * 从缓存加载网络数据
         */
        private void loadFromCache(final String cacheKey, final CacheCallback<T> cacheCallback) {
            // Reading and decoding the cache happen on a background task; only the callbacks are
            // posted to the main thread.
            ThreadTask task = ThreadTasks.create(MyThreadPriority.IMMEDIATE);
            task.named("group_network_cache");
            task.execute(new Runnable() {
                @Override public void run() {
                    final T localData;
                    byte[] dataBytes =NetworkCacheDataManager.getInstance().get(cacheKey);
                    // A missing or empty entry skips onSuccess, and the network request below is
                    // sent either way.
                    if (dataBytes != null && dataBytes.length > 0) {
                        // fromBytes returns null when no converter decodes the bytes; onSuccess is
                        // then still called, with a null body.
                        localData = ConverterHelper.fromBytes(retrofit, responseType, callAnnotations, dataBytes);
                        FileLogger.logTagged(NETWORK_CALL_CACHE,(Object) ("Cache hit: " + cacheKey));
                        callbackExecutor.execute(new Runnable() {
                            @Override public void run() {

                                    // This runnable is posted before the network request is sent,
                                    // so on a cache hit the caller sees onSuccess first and then
                                    // onResponse or onFailure.
                                    cacheCallback.onSuccess(delegate,Response.success(localData));
                            }
                        });
                    }

                    // The request is sent from the background task only after the cache lookup has
                    // finished.
                    delegate.enqueue(new Callback<T>() {
                        @Override public void onResponse(final Call<T> call,
                            final Response<T> response) {
                            callbackExecutor.execute(new Runnable() {
                                @Override public void run() {
                                    if (delegate.isCanceled()) {
                                        cacheCallback.onFailure(CacheableCallImpl.this, new IOException("Canceled"));
                                    } else {
                                        if (response.isSuccessful()) {
                                            cacheCallback.onResponse(call, response);
                                        } else {
                                            cacheCallback.onFailure(CacheableCallImpl.this,new IOException("Server err: " + response.code()));
                                        }
                                    }
                                }
                            });

                            // Runs on the thread that delivered the delegate's response, not
                            // through the main-thread executor, and uses the same cancel and
                            // success tests as the callback above.
                            if (!delegate.isCanceled() && response.isSuccessful()) {
                                //cache
                                final T data = response.body();
                                // Uses the first request body converter that accepts responseType.
                                // If it yields no bytes, the old entry is removed so that a stale
                                // body is not served next time.
                                byte[] bytes = ConverterHelper.toBytes(retrofit, data, responseType, callAnnotations);
                                if (bytes != null && bytes.length > 0) {
                                    NetworkCacheDataManager.getInstance().put(cacheKey, bytes);
                                    FileLogger.logTagged(NETWORK_CALL_CACHE,(Object) ("Cache saved: " + cacheKey));
                                } else {
                                    NetworkCacheDataManager.getInstance().remove(cacheKey);
                                    FileLogger.logTagged(NETWORK_CALL_CACHE,(Object) ("Cache removed: " + cacheKey));
                                }
                            }
                        }

                        @Override public void onFailure(final Call<T> call, final Throwable t) {
                            callbackExecutor.execute(new Runnable() {
                                @Override public void run() {
                                    // Transport failures leave any existing cache entry untouched.
                                    cacheCallback.onFailure(call, t);
                                }
                            });
                        }
                    });
                }
            });
        }

        /**
         * Builds a new wrapper around delegate.clone() with the same executor, type, annotations and Retrofit
         * instance.
         */
        @SuppressWarnings("CloneDoesntCallSuperClone")
        @Override public Call<T> clone() {
            return new CacheableCallImpl<>(callbackExecutor, delegate.clone(),
                responseType, callAnnotations, retrofit);
        }
    }
}
