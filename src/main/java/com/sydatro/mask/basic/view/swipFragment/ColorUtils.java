/*
 * Replaces a packed ARGB color's alpha byte while keeping its red, green and blue bits.
 */
package com.sydatro.mask.basic.view.swipFragment;

import android.support.annotation.ColorInt;

public class ColorUtils {

    public static int applyAlpha(@ColorInt int color, float alpha) {
        return applyAlphaWithMode(color, alpha, true);
    }

    public static int applyAlphaWithMode(@ColorInt int color, float alpha, boolean ignoreSourceAlpha) {
        // With alpha 0.5, the true mode gives (int)127.5 = 127; the false mode on source alpha
        // 0x80 (128) gives 64.
        int newAlpha = (int) (alpha * (ignoreSourceAlpha ? 255 : (color >> 24) & 0xff));
        return (newAlpha << 24) | (color & 0x00ffffff);
    }
}
