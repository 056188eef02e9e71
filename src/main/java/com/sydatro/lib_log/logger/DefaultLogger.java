/*
 * Turns each logging call into a priority, an optional one-shot tag and a final message, then
 * passes it to every registered sink that accepts it. Calls funnel into logInternal, which takes
 * the pending tag, formats only when arguments are given and hands off to dispatch, where any
 * throwable's stack trace is folded into the text. A tag set with tag() is kept per thread and
 * used only by that thread's next log call.
 */
package com.sydatro.lib_log.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logger实现类，代理log打印
 */
class DefaultLogger implements Logger {
    /**
     * Pending tag for each thread; it is cleared once taken, so it applies to a single message.
     */
    private final ThreadLocal<String> tagHolder = new ThreadLocal<>();
    private final List<LogSink> sinks = new ArrayList<>();

    public DefaultLogger() {
    }

    @Override public Logger tag(String tag) {
        if (tag != null) {
            tagHolder.set(tag);
        }
        return this;
    }

    @Override public void log(@Nullable Object object) {
        // No format arguments are passed, so any % in the object's text is printed literally.
        logInternal(Log.DEBUG, null, LogUtils.toString(object));
    }

    @Override public void log(@NonNull String message, @Nullable Object... args) {
        // Despite the neutral name, this overload logs at ERROR priority.
        error(null, message, args);
    }

    public void error(@Nullable Throwable throwable, @NonNull String message,
        @Nullable Object... args) {
        logInternal(Log.ERROR, throwable, message, args);
    }

    public void v(@NonNull String message, @Nullable Object... args) {
        logInternal(Log.VERBOSE, null, message, args);
    }

    @Override public void json(@Nullable String json) {
        if (LogUtils.isEmpty(json)) {
            // This resolves to log(Object), so the notice goes out at DEBUG; the Invalid Json
            // notices below use the varargs overload and go out at ERROR.
            log("Empty/Null json content");
            return;
        }
        try {
            json = json.trim();
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                String message = jsonObject.toString(2);
                v(message);
                return;
            }
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                String message = jsonArray.toString(2);
                v(message);
                return;
            }
            log("Invalid Json", new Object[0]);
        } catch (JSONException e) {
            log("Invalid Json", new Object[0]);
        }
    }

    public void dispatch(int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable t) {
        synchronized (this) {
            if (t != null && message != null) {
                // A message "save failed" with an IOException becomes "save failed : " followed by
                // the trace; with no message, the trace alone is used.
                message += " : " + LogUtils.getStackTraceString(t);
            }
            if (t != null && message == null) {
                message = LogUtils.getStackTraceString(t);
            }
            if (LogUtils.isEmpty(message)) {
                message = "Empty/NULL log message";
            }

            for (LogSink logSink : sinks) {
                if (logSink.isLoggable(priority, tag)) {
                    logSink.log(priority, tag, message);
                }
            }
        }
    }

    /**
     * Add LogSink
     *
     * @param sink {@link LogSink}
     */
    @Override public synchronized void addSink(@NonNull final LogSink sink) {
        sinks.add(LogUtils.checkNotNull(sink));
    }

    private synchronized void logInternal(int priority, @Nullable Throwable throwable,
        @NonNull String msg, @Nullable Object... args) {
        LogUtils.checkNotNull(msg);
        String tag = takeTag();
        msg = format(msg, args);
        dispatch(priority, tag, msg, throwable);
    }

    @Nullable private String takeTag() {
        String tag = tagHolder.get();
        if (tag != null) {
            tagHolder.remove();
        }
        return tag;
    }

    @NonNull private String format(@NonNull String msg, @Nullable Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
