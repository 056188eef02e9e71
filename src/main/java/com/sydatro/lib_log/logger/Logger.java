/*
 * Logging operations: a one-shot tag, sink registration, object and formatted messages, and
 * pretty-printed JSON.
 */
package com.sydatro.lib_log.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface Logger {

    Logger tag(@Nullable String tag);

    void addSink(@NonNull final LogSink sink);

    void log(@Nullable Object object);

    /**
     * Logs a formatted message at error priority.
     */
    void log(@NonNull String message, @Nullable Object... args);

    void json(@Nullable String json);

}
