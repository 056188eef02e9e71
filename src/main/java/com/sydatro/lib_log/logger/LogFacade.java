/*
 * Static entry point that forwards every call to one shared DefaultLogger, so sinks added here
 * receive messages logged from anywhere in the process.
 */
package com.sydatro.lib_log.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 封装Logger方法
 */
public final class LogFacade {
    @NonNull private static Logger logger = new DefaultLogger();

    private LogFacade() {
    }

    public static void addSink(final @NonNull LogSink sink) {
        logger.addSink(LogUtils.checkNotNull(sink));
    }

    /**
     * Returns the shared logger itself.
     */
    public static Logger tag(final @Nullable String tag) {
        return logger.tag(tag);
    }

    public static void log(@Nullable Object object) {
        logger.log(object);
    }

    public static void json(@Nullable String json) {
        logger.json(json);
    }
}
