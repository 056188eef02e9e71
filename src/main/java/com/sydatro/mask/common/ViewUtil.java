/*
 * Blocks repeated taps by disabling a view and enabling it again after a delay, one second by
 * default.
 */
package com.sydatro.mask.common;

import android.view.View;

public class ViewUtil {

    public static void disableClickTemporarily(final View view) {
        disableClickTemporarily(view, 1000);
    }

    public static void disableClickTemporarily(final View view, int ms) {
        // A null view or a non-positive delay does nothing, so the view is never disabled without
        // a scheduled re-enable.
        if (view == null || ms <= 0) {
            return;
        }

        view.setClickable(false);
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
                view.setEnabled(true);
            }
        }, ms);
    }
}
