package com.sydatro.mask.basic.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;

/** The bar drawn under the selected tab: a drawable of the given height, as wide as the tab unless set. */
public class SlideScrollBar {
    private final Drawable drawable;
    private final int height;
    private int barWidth;

    public SlideScrollBar(Context context, @DrawableRes int drawableRes, int height) {
        drawable = ContextCompat.getDrawable(context, drawableRes);
        this.height = height;
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public void draw(Canvas canvas, float centerX, int bottom, int tabWidth) {
        int width = barWidth > 0 ? barWidth : tabWidth;
        int left = (int) (centerX - width / 2f);
        drawable.setBounds(left, bottom - height, left + width, bottom);
        drawable.draw(canvas);
    }
}
