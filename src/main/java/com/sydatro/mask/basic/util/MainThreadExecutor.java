/*
 * Posts Runnables to a Handler bound to the main looper, so work queued from any thread runs later
 * on the UI thread in posting order. The shared instance is created when the class loads.
 */
package com.sydatro.mask.basic.util;

import android.os.Handler;
import android.os.Looper;

public class MainThreadExecutor {
    private final Handler mainHandler;
    private static MainThreadExecutor INSTANCE = new MainThreadExecutor();

    public static MainThreadExecutor getInstance() {
        return INSTANCE;
    }

    public MainThreadExecutor() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public void post(Runnable r) {
        mainHandler.post(r);
    }
}
