/*
 * Static, null-tolerant helpers for the logger classes: an emptiness test, a stack trace as a
 * string, a value as a string and a null check. The private constructor keeps the class from being
 * instantiated.
 */
package com.sydatro.lib_log.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Small helpers shared by the logger classes.
 */
final class LogUtils {

    private LogUtils() {
    }

    static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    static String getStackTraceString(@Nullable Throwable tr) {
        if (tr == null) {
            // Returns an empty string rather than null, so callers can concatenate the result
            // directly.
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace writes the trace, including any causes, into the StringWriter through
        // pw; flush makes sure all of it is in sw before it is read.
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Arrays are printed element by element; null prints as "null".
     */
    static String toString(@Nullable Object object) {
        if (object == null) {
            return "null";
        }
        if (object instanceof Object[]) {
            // deepToString also expands arrays nested inside the array.
            return Arrays.deepToString((Object[]) object);
        }
        // Primitive arrays are not Object[], so each type needs its own branch; for example,
        // int[]{1, 2} gives "[1, 2]" rather than the array's identity string.
        if (object instanceof int[]) return Arrays.toString((int[]) object);
        if (object instanceof long[]) return Arrays.toString((long[]) object);
        if (object instanceof byte[]) return Arrays.toString((byte[]) object);
        if (object instanceof short[]) return Arrays.toString((short[]) object);
        if (object instanceof char[]) return Arrays.toString((char[]) object);
        if (object instanceof float[]) return Arrays.toString((float[]) object);
        if (object instanceof double[]) return Arrays.toString((double[]) object);
        if (object instanceof boolean[]) return Arrays.toString((boolean[]) object);
        return object.toString();
    }

    @NonNull static <T> T checkNotNull(@Nullable final T obj) {
        if (obj == null) {
            // Throws with no message; on success the same object is returned, so the check can be
            // used inline.
            throw new NullPointerException();
        }
        return obj;
    }
}
