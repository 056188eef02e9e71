// Stand-in for BaseRecyclerViewAdapterHelper 2.x's LoadMoreView: a replacement written from the app's callers.
// The footer row shown while paging: a subclass builds its view in code and shows the status on it.
package com.chad.library.adapter.base.loadmore;

import android.view.View;
import android.view.ViewGroup;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_END = 3;

    private int status = STATUS_DEFAULT;

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public int getLoadMoreStatus() {
        return status;
    }

    /** Builds the footer row. */
    public abstract View createView(ViewGroup parent);

    /** Shows the current status on the row built by createView. */
    public abstract void convert(View view, int status);

    /** When true, the row is hidden once there is no more to load. */
    public boolean isLoadEndGone() {
        return false;
    }
}
