/*
 * Adapts a LogWriter into a sink by forwarding every message unchanged.
 */
package com.sydatro.lib_log.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 将log打入writer中
 *
 */
public class WriterLogSink implements LogSink {
    @NonNull private final LogWriter writer;

    public WriterLogSink(final @NonNull LogWriter writer) {
        this.writer = LogUtils.checkNotNull(writer);
    }

    @Override public void log(int priority, @Nullable String tag, @NonNull String message) {
        this.writer.write(priority, tag, message);
    }

    @Override public boolean isLoggable(final int priority, final @Nullable String tag) {
        // Accepts all priorities and tags; subclasses override this to filter, as FileLogger does.
        return true;
    }
}
