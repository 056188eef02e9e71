/*
 * Lets callers switch off swiping while keeping the pager itself.
 */
package com.sydatro.mask.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off.
 */
public class ViewPagerSlide extends ViewPager {
    private boolean canSlid = true;

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanSlid(boolean canSlid) {
        this.canSlid = canSlid;
    }

    /**
     * When swiping is off, the short-circuit skips the base logic: the pager never takes the
     * gesture from its children and never consumes a touch.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canSlid && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canSlid && super.onTouchEvent(ev);
    }
}
