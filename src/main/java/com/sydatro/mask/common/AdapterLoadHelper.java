/*
 * Feeds pages of results into a BaseQuickAdapter list and installs a tappable empty view. Both
 * loaders post their work to the RecyclerView with a 300 ms delay, so the adapter changes on the
 * view's UI thread after the call has returned. loadData pages by index against a total count,
 * while loadDataByLastId pages by the last id of the previous page. setEmptyView inflates a shared
 * empty layout, optionally sets its background, and passes taps on its image to an
 * OnRetryListener.
 */
package com.sydatro.mask.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sydatro.lib_log.logger.FileLogger;
import com.sydatro.mask.R;
import com.sydatro.mask.basic.util.StringUtil;

import java.util.List;

public final class AdapterLoadHelper {

    /**
     * Page index 1 replaces the list; any other index appends a page. Runs after 300 ms; data must not be
     * null because its size is logged.
     */
    public static void loadData(final int pageIndex, RecyclerView recyclerView, final BaseQuickAdapter adapter,
                                final int total, final List<?> data) {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The count is read when the runnable runs, before this page is added, so the end
                // check compares items already shown with total. For example, with total 25 and 20
                // shown the page is appended; with 25 shown, loadMoreEnd is called and data is not
                // added.
                int currentCount = adapter.getData().size();
                FileLogger.log("@clyy: loadData currentCount = " + currentCount + " size  = " + data.size());
                if (pageIndex == 1) {
                    adapter.setNewData(data);
                } else {
                    // 加载更多
                    if (currentCount >= total) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.addData(data);
                        adapter.loadMoreComplete();
                    }
                }
            }
        }, 300L);
    }

    /*
    *
    * @param recyclerView
    * @param adapter
    * @param lastId  上次加载的最后一个id
    * @param data  本次数据
    * */
    public static void loadDataByLastId(RecyclerView recyclerView, final BaseQuickAdapter adapter,
                                final String lastId, boolean isRefresh, final List<?> data) {
        // A refresh replaces the list even when data is empty. Otherwise a page is appended only
        // when lastId is non-empty and data has items; an empty lastId or an empty page ends
        // load-more. data must be non-null whenever lastId is non-empty, because its size is read
        // then.
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                FileLogger.log("@cly: loadDataByLastId = " + lastId + " -- isRefresh = " + isRefresh);
                if (isRefresh) {
                    adapter.setNewData(data);
                } else if (StringUtil.isNotEmpty(lastId) && data.size() > 0) {
                    adapter.addData(data);
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            }
        }, 300L);
    }

    public static void setEmptyView(@NonNull BaseQuickAdapter adapter, Context context, @NonNull RecyclerView recyclerView, @Nullable final OnRetryListener listener) {
        // -1 means the layout's own background is kept.
        setEmptyView(adapter, context, recyclerView, listener, -1);
    }

    public static void setEmptyView(@NonNull BaseQuickAdapter adapter, Context context, @NonNull RecyclerView recyclerView, @Nullable final OnRetryListener listener, int bgRes) {
        // Inflating against the RecyclerView's parent with attachToRoot false gives the view that
        // parent's layout params without adding it there; the adapter then holds it.
        View emptyView = LayoutInflater.from(context).inflate(R.layout.view_empty_base, (ViewGroup) recyclerView.getParent(), false);
        if (bgRes != -1) emptyView.setBackgroundResource(bgRes);
        adapter.setEmptyView(emptyView);
        // The view is read back through the adapter and searched for img_empty; the layout needs
        // an ImageView with that id, or setting the listener below throws.
        ImageView imgEmpty = (ImageView) adapter.getEmptyView().findViewById(R.id.img_empty);
        imgEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener makes the tap do nothing, so callers may pass null when no retry
                // is needed.
                if (listener != null) listener.onRetry();
            }
        });
    }

    /**
     * Callback run on each tap of the empty view's image.
     */
    public interface OnRetryListener {
        void onRetry();
    }
}
