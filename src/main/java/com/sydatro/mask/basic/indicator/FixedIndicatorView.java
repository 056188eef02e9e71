/*
 * Lays out the adapter's tab views in a horizontal row and draws the scroll bar over them. Each
 * tab gets weight 1 and width 0, so all tabs are equally wide. IndicatorPagerBinder sets adapter
 * and tabClickListener, then calls select on page changes and onScrolled while paging. Each select
 * re-notifies the transition listener for every tab, and dispatchDraw places the bar from
 * scrollPosition and scrollOffset.
 */
package com.sydatro.mask.basic.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sydatro.mask.basic.indicator.slidebar.SlideScrollBar;

/**
 * A row of equally wide tabs made by an IndicatorFragmentAdapter, with a bar under the selected
 * tab that follows the pager's scrolling.
 */
public class FixedIndicatorView extends LinearLayout {

    public interface OnTransitionListener {
        void onTransition(View tab, boolean selected);
    }

    private OnTransitionListener transitionListener;
    private SlideScrollBar scrollBar;
    IndicatorPagerBinder.IndicatorFragmentAdapter adapter;
    OnClickListener tabClickListener;
    private int selected;
    private int scrollPosition;
    private float scrollOffset;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setOnTransitionListener(OnTransitionListener listener) {
        transitionListener = listener;
        // Re-applies the current selection, so a listener set after the tabs were built styles
        // them at once.
        select(selected);
    }

    public void setScrollBar(SlideScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    /** Builds the tabs again from the adapter, handing each old tab view back for reuse. */
    void refreshTabs() {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = adapter.getTabView(i, old, this, selected);
            if (tab != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                // When old was null, i equals getChildCount() here, so the new tab is appended.
                addView(tab, i, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            // The tag carries the tab's position; the click listener set by IndicatorPagerBinder
            // reads it back as an Integer.
            tab.setTag(i);
            tab.setOnClickListener(tabClickListener);
        }
        while (getChildCount() > count) {
            // Drops tabs beyond the adapter's count when the count has shrunk.
            removeViewAt(count);
        }
        select(selected);
    }

    void select(int position) {
        selected = position;
        scrollPosition = position;
        scrollOffset = 0;
        for (int i = 0; transitionListener != null && i < getChildCount(); i++) {
            transitionListener.onTransition(getChildAt(i), i == position);
        }
        invalidate();
    }

    void onScrolled(int position, float offset) {
        scrollPosition = position;
        scrollOffset = offset;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The bound check skips the bar while the pager reports a position that has no tab.
        if (scrollBar != null && scrollPosition < getChildCount()) {
            View tab = getChildAt(scrollPosition);
            // Because tabs are equally wide, adding offset times the width moves the center toward
            // the next tab. Example: 120 px tabs at position 0 with offset 0.5 give 60 + 60 = 120,
            // the border between tabs 0 and 1.
            float centerX = tab.getLeft() + tab.getWidth() / 2f + scrollOffset * tab.getWidth();
            scrollBar.draw(canvas, centerX, getHeight(), tab.getWidth());
        }
    }
}
