/*
 * Contract for writing one finished message with its priority and optional tag.
 */
package com.sydatro.lib_log.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface LogWriter {
    void write(int priority, @Nullable String tag, @NonNull String message);
}
