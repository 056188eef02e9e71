/*
 * LinearLayout that paints itself with a rectangular GradientDrawable of one color and corner
 * radius; each setter rebuilds the drawable from both stored values.
 */
package com.sydatro.mask.basic.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sydatro.mask.basic.util.ScreenUtils;

public class BackgroundLayout extends LinearLayout {

    private int mBackgroundColor;
    private float mCornerRadius;

    public BackgroundLayout(Context context) {
        super(context);

        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // Starts with color 0x60000000 and radius 0, since mCornerRadius is still at its default;
        // this color is not stored in mBackgroundColor.
        initBackground(0x60000000, mCornerRadius);
    }

    private void initBackground(int color, float cornerRadius) {
        GradientDrawable gd = new GradientDrawable();
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setColor(color);
        gd.setCornerRadius(cornerRadius);

        // API 16 and above use setBackground; older levels fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(gd);
        } else {
            try {
                setBackgroundDrawable(gd);
            } catch (Exception e) {

            }
        }
    }

    public void setCornerRadius(float radius) {
        // The radius is taken in dp and stored in pixels. mBackgroundColor stays 0 until
        // setBaseColor runs, so call setBaseColor first, as KProgressHUD does, or this repaint
        // uses color 0.
        mCornerRadius = ScreenUtils.dpToPx(radius);
        initBackground(mBackgroundColor, mCornerRadius);
    }

    public void setBaseColor(int baseColor) {
        mBackgroundColor = baseColor;
        initBackground(mBackgroundColor, mCornerRadius);
    }
}
