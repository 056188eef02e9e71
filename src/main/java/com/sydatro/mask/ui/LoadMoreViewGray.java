/*
 * Turns the paging footer's text grey by recolouring the view the base footer builds, leaving its
 * layout and status handling unchanged.
 */
package com.sydatro.mask.ui;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.loadmore.SimpleLoadMoreView;

/** The paging footer in grey text. */
public class LoadMoreViewGray extends SimpleLoadMoreView {
    @Override
    public View createView(ViewGroup parent) {
        // The cast needs the base footer's root view to be a TextView; if it were anything else
        // this line would throw ClassCastException.
        TextView view = (TextView) super.createView(parent);
        view.setTextColor(Color.GRAY);
        return view;
    }
}
