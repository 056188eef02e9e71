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

import retrofit2.b_2;
import retrofit2.l;
import retrofit2.m;

/**
 * Wraps methods returning CacheableCall or b_2 so that every callback is delivered on the main
 * thread, optionally after a cached result.
 */
public class CacheCallAdapterFactory extends retrofit2.c.a {

    private static final String NETWORK_CALL_CACHE = "CacheCallFactory";

    private final Executor executor;

    public CacheCallAdapterFactory() {
        // Every wrapped call shares this one main-thread executor.
        this.executor = new MainThreadExecutor();
    }

    @Override
    public retrofit2.c<Object, b_2<?>> a(Type returnType,
        Annotation[] annotations, m retrofit) {
        Class<?> rawType = a(returnType);

        // Other return types are declined with null.
        if (rawType != CacheableCall.class && rawType != b_2.class) {
            return null;
        }

        // Computed once per adapted method and shared by every call it wraps.
        final Type responseType = TypeUtils.getResponseType(returnType);
        return new retrofit2.c<Object, b_2<?>>() {
            @Override public Type a() {
                return responseType;
            }

            @Override public b_2<Object> b(b_2<Object> call) {
                return wrap(call);
            }

            public b_2<Object> wrap(b_2<Object> call) {
                return new CacheableCallImpl<>(executor,call,responseType,annotations,retrofit);
            }
        };
    }

    private static class CacheableCallImpl<T> implements CacheableCall<T> {
        private final Executor callbackExecutor;
        private final b_2<T> delegate;
        private final Type responseType;
        private final Annotation[] callAnnotations;
        private final m retrofit;

        CacheableCallImpl(Executor callbackExecutor,
            b_2<T> delegate, Type responseType,
            Annotation[] annotations,
            m retrofit) {
            this.callbackExecutor = callbackExecutor;
            this.delegate = delegate;
            this.responseType = responseType;
            this.callAnnotations = annotations;
            this.retrofit = retrofit;
        }

        /**
         * Always returns false, whatever delegate.a() reports; the callbacks below consult
         * delegate.a() directly.
         */
        @Override public boolean a() {
            return false;
        }

        @Override public void enqueueCached(@NonNull String cacheKey,
            CacheCallback<T> cacheCallback) {
            // This overload always tries the cache first.
            this.enqueueCached(true,cacheKey,cacheCallback);
        }

        @Override
        public void enqueueCached(boolean useCache, @NonNull String cacheKey,
            CacheCallback<T> cacheCallback) {
            if (!useCache) {
                //fetch data from network
                this.a(cacheCallback);

                return;
            }

            // The hash, not the raw key, is the storage key. A null or empty hash means a
            // network-only request with no caching.
            final String sha1Key = CryptoUtils.sha1(cacheKey);
            if (TextUtils.isEmpty(sha1Key)) {
                //if key is invalid, fetch data from network
                this.a(cacheCallback);

                return;
            }

            //load cache data
            loadFromCache(sha1Key,cacheCallback);
        }

        /**
         * Every outcome is posted to the callback executor. A response becomes a failure when
         * delegate.a() is true ("Canceled") or response.c() is false ("Server err"). Those
         * failures pass this wrapper; successes and transport errors pass the delegate's call.
         */
        @Override public void a(final retrofit2.d<T> callback) {
            delegate.a(new retrofit2.d<T>() {
                @Override public void a(final b_2<T> call,
                    final l<T> response) {
                    callbackExecutor.execute(new Runnable() {
                        @Override public void run() {
                            // Evaluated when the posted task runs, not when the response arrived.
                            if (delegate.a()) {
                                callback.a(CacheableCallImpl.this, new IOException("Canceled"));
                            } else {
                                if (response.c()) {
                                    callback.a(call, response);
                                } else {
                                    callback.a(CacheableCallImpl.this,new IOException("Server err: " + response.a()));
                                }
                            }
                        }
                    });
                }

                @Override public void a(final b_2<T> call, final Throwable t) {
                    callbackExecutor.execute(new Runnable() {
                        @Override public void run() {
                            callback.a(call, t);
                        }
                    });
                }
            });
        }

        /**
         * 从缓存加载网络数据
         */
        private void loadFromCache(final String cacheKey, final CacheCallback<T> cacheCallback) {
            // Reads the cache on a worker thread, posts any hit, then always issues the network
            // request. A hit can therefore be followed by a second result, or by an error.
            ThreadTask task = ThreadTasks.create(MyThreadPriority.IMMEDIATE);
            task.named("group_network_cache");
            task.execute(new Runnable() {
                @Override public void run() {
                    final T localData;
                    byte[] dataBytes =NetworkCacheDataManager.getInstance().get(cacheKey);
                    // Null or empty bytes count as a miss, and no cached callback is posted.
                    if (dataBytes != null && dataBytes.length > 0) {
                        // The hit is logged and delivered even when conversion yields null.
                        localData = ConverterHelper.fromBytes(retrofit, responseType, callAnnotations, dataBytes);
                        FileLogger.logTagged(NETWORK_CALL_CACHE,(Object) ("Cache hit: " + cacheKey));
                        callbackExecutor.execute(new Runnable() {
                            @Override public void run() {

                                    // Passes the delegate rather than this wrapper.
                                    cacheCallback.onSuccess(delegate,l.a(localData));
                            }
                        });
                    }

                    // Started only after the hit was posted. Both results go through the same
                    // main-thread queue, so the cached result always reaches the callback first.
                    delegate.a(new retrofit2.d<T>() {
                        @Override public void a(final b_2<T> call,
                            final l<T> response) {
                            callbackExecutor.execute(new Runnable() {
                                @Override public void run() {
                                    if (delegate.a()) {
                                        cacheCallback.a(CacheableCallImpl.this, new IOException("Canceled"));
                                    } else {
                                        if (response.c()) {
                                            cacheCallback.a(call, response);
                                        } else {
                                            cacheCallback.a(CacheableCallImpl.this,new IOException("Server err: " + response.a()));
                                        }
                                    }
                                }
                            });

                            // Runs on the thread delivering the response, not the main thread. It
                            // stores only responses that pass the same test the callback uses.
                            if (!delegate.a() && response.c()) {
                                //cache
                                final T data = response.d();
                                byte[] bytes = ConverterHelper.toBytes(retrofit, data, responseType, callAnnotations);
                                // Empty or unconvertible data removes the existing entry, so a
                                // later load won't serve older content.
                                if (bytes != null && bytes.length > 0) {
                                    NetworkCacheDataManager.getInstance().put(cacheKey, bytes);
                                    FileLogger.logTagged(NETWORK_CALL_CACHE,(Object) ("Cache saved: " + cacheKey));
                                } else {
                                    NetworkCacheDataManager.getInstance().remove(cacheKey);
                                    FileLogger.logTagged(NETWORK_CALL_CACHE,(Object) ("Cache removed: " + cacheKey));
                                }
                            }
                        }

                        @Override public void a(final b_2<T> call, final Throwable t) {
                            callbackExecutor.execute(new Runnable() {
                                @Override public void run() {
                                    cacheCallback.a(call, t);
                                }
                            });
                        }
                    });
                }
            });
        }

        /**
         * Builds a new wrapper around delegate.b() with the same executor, type, annotations and m
         * instance.
         */
        @SuppressWarnings("CloneDoesntCallSuperClone")
        @Override public b_2<T> b() {
            return new CacheableCallImpl<>(callbackExecutor, delegate.b(),
                responseType, callAnnotations, retrofit);
        }

        /**
         * Routed to b(); super.clone() is never called.
         */
        @Override public Object clone() throws CloneNotSupportedException {
            return this.b();
        }
    }
}
