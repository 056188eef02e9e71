/*
 * Pauses Glide image requests while a RecyclerView flings on its own, and resumes them once the
 * list is idle or the user drags it.
 */
package com.sydatro.mask.basic.img;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

/**
 * 滑动时禁用Glide，提高流畅度
 */
public class GlideScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                ImageLoader.resumeRequests();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                ImageLoader.resumeRequests();
                break;
            // Settling is the free-running phase after a fling, and it is the only state that
            // pauses loading.
            case RecyclerView.SCROLL_STATE_SETTLING:
                ImageLoader.pauseRequests();
                break;
        }
    }
}
