/*
 * Keeps a label's background rounded: a plain colour from the layout or from setBackgroundColor is
 * moved into one shared GradientDrawable rather than drawn as a flat rectangle.
 */
package com.sydatro.mask.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A text label on a rounded background; setBackgroundColor recolours the rounded shape.
 */
public class MsgView extends TextView {
    private final GradientDrawable background = new GradientDrawable();

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable given = getBackground();
        setGravity(Gravity.CENTER);
        // The radius is 100dp in pixels, e.g. 300px at density 3.
        background.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        // Only a plain colour background is converted; any other drawable from the layout is left
        // as it is.
        if (given instanceof android.graphics.drawable.ColorDrawable) {
            background.setColor(((android.graphics.drawable.ColorDrawable) given).getColor());
            setBackground(background);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Recolours the shared rounded shape instead of letting the base class swap in a flat
        // colour.
        background.setColor(color);
        setBackground(background);
    }
}
