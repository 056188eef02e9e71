/*
 * An immutable formatter built from Builder settings. write prints each message as a box: top
 * border, optional thread line, optional call-site frames, a separator, the message lines and a
 * bottom border. Every line goes to the printer as its own call, with the same priority and tag.
 * Call sites come from the current thread's stack, after skipping frames of this logger package
 * and java.lang.Thread plus methodOffset more. The message body is cut into 4000-character chunks,
 * and each chunk is split on the platform line separator.
 */
package com.sydatro.lib_log.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Formats a message in a bordered box (thread, call site, then the text in chunks that fit
 * logcat's line limit) and prints each line through its {@link LogPrinter}.
 */
public class LogConfig implements LogWriter {
    private static final int CHUNK_SIZE = 4000;
    private static final String TOP_BORDER = "┌────────────────────────────────────────────────────────";
    private static final String MIDDLE_BORDER = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";
    private static final String BOTTOM_BORDER = "└────────────────────────────────────────────────────────";
    private static final String HORIZONTAL_LINE = "│ ";

    private final int methodCount;
    private final int methodOffset;
    private final boolean showThreadInfo;
    @NonNull private final LogPrinter printer;
    @Nullable private final String tag;

    private LogConfig(@NonNull Builder builder) {
        methodCount = builder.methodCount;
        methodOffset = builder.methodOffset;
        showThreadInfo = builder.showThreadInfo;
        // With no printer set, output goes to a LogcatPrinter.
        printer = builder.printer == null ? new LogcatPrinter() : builder.printer;
        tag = builder.tag;
    }

    @NonNull public static Builder newBuilder() {
        return new Builder();
    }

    @Override public void write(int priority, @Nullable String onceOnlyTag, @NonNull String message) {
        // A configured tag and a non-empty per-call tag are joined with a dash, so "PRETTY_LOGGER"
        // and "net" give "PRETTY_LOGGER-net". A null per-call tag falls back to the configured
        // one. An empty per-call tag, or a null configured tag, leaves the per-call tag as given.
        String tag = LogUtils.isEmpty(onceOnlyTag) || this.tag == null ? (onceOnlyTag == null ? this.tag : onceOnlyTag)
                : this.tag + "-" + onceOnlyTag;
        printer.print(priority, tag, TOP_BORDER);
        if (showThreadInfo) {
            printer.print(priority, tag, HORIZONTAL_LINE + "Thread: " + Thread.currentThread().getName());
        }
        if (methodCount > 0) {
            if (showThreadInfo) {
                // Separates the thread line from the frames only when both are shown.
                printer.print(priority, tag, MIDDLE_BORDER);
            }
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            // Skips the logger's own frames, then methodOffset more frames toward the outer
            // callers.
            int start = firstOutsideLogger(trace) + methodOffset;
            // Prints up to methodCount frames, outermost first: with start 5 and methodCount 2 it
            // prints frame 6, then frame 5. If start reaches trace.length, nothing is printed.
            for (int i = Math.min(start + methodCount, trace.length) - 1; i >= start; i--) {
                StackTraceElement e = trace[i];
                printer.print(priority, tag, HORIZONTAL_LINE + e.getClassName() + "." + e.getMethodName()
                        + " (" + e.getFileName() + ":" + e.getLineNumber() + ")");
            }
        }
        if (showThreadInfo || methodCount > 0) {
            // With no thread info and methodCount 0, the message follows the top border directly.
            printer.print(priority, tag, MIDDLE_BORDER);
        }
        // A 9000-character message prints as chunks 0–4000, 4000–8000 and 8000–9000, so a line
        // that crosses a boundary shows as two lines. An empty message prints no body line.
        for (int i = 0; i < message.length(); i += CHUNK_SIZE) {
            String chunk = message.substring(i, Math.min(message.length(), i + CHUNK_SIZE));
            // String.split drops trailing empty strings, so blank lines at the end of a chunk are
            // not printed.
            for (String line : chunk.split(System.getProperty("line.separator"))) {
                printer.print(priority, tag, HORIZONTAL_LINE + line);
            }
        }
        printer.print(priority, tag, BOTTOM_BORDER);
    }

    /** Index of the first frame that is not inside this logger package. */
    private static int firstOutsideLogger(StackTraceElement[] trace) {
        for (int i = 3; i < trace.length; i++) {
            String name = trace[i].getClassName();
            // Matching on the package prefix skips every class in this logger package, including
            // LogConfig and LogUtils.
            if (!name.startsWith(LogConfig.class.getPackage().getName()) && !name.startsWith("java.lang.Thread")) {
                return i;
            }
        }
        // Returned when every frame is skipped, which makes the frame loop in write run zero
        // times.
        return trace.length;
    }

    public static class Builder {
        /**
         * Defaults: two call-site frames, no offset, the thread line shown and the tag
         * "PRETTY_LOGGER".
         */
        int methodCount = 2;
        int methodOffset = 0;
        boolean showThreadInfo = true;
        @Nullable LogPrinter printer;
        @Nullable String tag = "PRETTY_LOGGER";

        private Builder() {
        }

        @NonNull public Builder methodCount(int val) {
            methodCount = val;
            return this;
        }

        @NonNull public Builder methodOffset(int val) {
            methodOffset = val;
            return this;
        }

        @NonNull public Builder showThreadInfo(boolean val) {
            showThreadInfo = val;
            return this;
        }

        /**
         * A null tag is allowed; write then uses only the per-call tag.
         */
        @NonNull public Builder tag(@Nullable String tag) {
            this.tag = tag;
            return this;
        }

        @NonNull public LogConfig build() {
            return new LogConfig(this);
        }
    }
}
