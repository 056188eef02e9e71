/*
 * Screen helpers that read display values through the application context.
 */
package com.sydatro.mask.basic.util;

import android.content.Context;
import android.view.WindowManager;

public final class ScreenUtils {

    private static int defaultWidth = 720;
    private static int defaultHeight = 1080;
    private static int[] sizeCache = new int[2];

    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) AppContext.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // Returns the width of the default display in pixels, using the deprecated
        // Display.getWidth.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Function: 根据手机像素密度dp换算成像素
     *
     */
    public static int dpToPx(float dp) {
        Context ctx = AppContext.getContext();
        // Adding 0.5 before truncation rounds to the nearest pixel: 3dp at density 1.5 gives 4.5,
        // plus 0.5 is 5.0, so 5.
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
