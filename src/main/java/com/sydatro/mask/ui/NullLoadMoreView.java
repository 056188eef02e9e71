/*
 * Fills the paging slot with an empty view and ignores status changes, so nothing shows while
 * loading, on failure or at the end.
 */
package com.sydatro.mask.ui;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

/** A paging footer that shows nothing. */
public class NullLoadMoreView extends LoadMoreView {
    @Override
    public View createView(ViewGroup parent) {
        return new View(parent.getContext());
    }

    @Override
    public void convert(View view, int status) {
    }

    /**
     * True hides the end-of-list state as well.
     */
    @Override
    public boolean isLoadEndGone() {
        return true;
    }
}
