/*
 * Destination for dispatched messages; the logger calls isLoggable first and calls log only when
 * it returns true.
 */
package com.sydatro.lib_log.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 将LOG进行分派
 *
 */
public interface LogSink {
    void log(int priority, @Nullable String tag, @NonNull String message);

    /**
     * 是否接收
     */
    boolean isLoggable(int priority, @Nullable String tag);
}
