/*
 * Hides the soft keyboard for a view, either at once or after a delay (200 ms by default). The
 * delayed form creates a Handler on the calling thread's Looper, so it must be called from a
 * thread that has one, normally the main thread.
 */
package com.sydatro.mask.common;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtil {
    private static final String TAG = "c";

    private KeyboardUtil() {
        // Throwing from the private constructor stops even reflective instantiation of this
        // static-only class.
        throw new AssertionError();
    }

    public static void hideKeyboardDelayed(final View view) {
        hideKeyboardDelayed(view, 200);
    }

    public static void hideKeyboardDelayed(final View view, long delayMillis) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public  void run() {
                hideKeyboard(view);
            }
        }, delayMillis);
    }

    public static void hideKeyboard(View view) {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard however it was shown. The window token ties the request to
        // the view's window, so the view should be attached.
        imm.hideSoftInputFromWindow(view.getWindowToken(),0);
    }
}
