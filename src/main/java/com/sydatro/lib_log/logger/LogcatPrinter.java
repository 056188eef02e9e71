/*
 * Prints each message to Android logcat at the given priority, substituting the tag "NO_TAG" when
 * none is supplied.
 */
package com.sydatro.lib_log.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

public class LogcatPrinter implements LogPrinter {

    @Override
    public void print(final int priority, @Nullable final String tag, @NonNull final String message) {
        LogUtils.checkNotNull(message);
        Log.println(priority, tag == null ? "NO_TAG" : tag, message);
    }
}
