/*
 * Contract for emitting one already-formatted message at a given priority and tag.
 */
package com.sydatro.lib_log.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface LogPrinter {
    void print(int priority, @Nullable String tag, @NonNull String message);
}
