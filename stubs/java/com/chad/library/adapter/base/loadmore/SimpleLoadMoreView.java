// Stand-in for BaseRecyclerViewAdapterHelper 2.x's SimpleLoadMoreView: a replacement written from the app's
// callers; the default paging row, one centred line of text per status.
package com.chad.library.adapter.base.loadmore;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydatro.mask.R;

public class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public View createView(ViewGroup parent) {
        TextView text = new TextView(parent.getContext());
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    @Override
    public void convert(View view, int status) {
        int res = status == STATUS_LOADING ? R.string.stub_load_more_loading
                : status == STATUS_END ? R.string.stub_load_more_end : 0;
        view.setVisibility(res == 0 ? View.INVISIBLE : View.VISIBLE);
        if (res != 0) ((TextView) view).setText(res);
    }
}
