package com.sydatro.mask.basic.util;

import android.content.Context;

/**
 * Holds the application context, set once by MyApplication before anything reads it.
 */
public final class AppContext {
    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }
}
