/*
 * Base fragment that builds its content once through the abstract onCreateView(), caches the
 * result and hands the same tree back on every later framework call, so a fragment returning from
 * the back stack keeps its views. When canDragBack() is true the content is wrapped in
 * SwipeBackLayout, which slides it with the finger during an edge drag. The drag state sits in the
 * fragment's inSwipeBack field, written by the inner layout and read through isInSwipeBack().
 */
package com.sydatro.mask.basic.view.swipFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.view.BaseActivity;

/**
 * A fragment of a BaseActivity stack. Back, and a drag from the left edge when canDragBack() is
 * true, pop it through BaseActivity.handleBack.
 */
public abstract class SwipeBackFragment extends Fragment {

    /**
     * Four animation resource ids, one per slot, in the order
     * FragmentTransaction.setCustomAnimations takes them: enter, exit, popEnter, popExit.
     */
    public static class TransitionConfig {
        public final int enter;
        public final int exit;
        public final int popEnter;
        public final int popExit;

        public TransitionConfig(int enter, int exit, int popEnter, int popExit) {
            this.enter = enter;
            this.exit = exit;
            this.popEnter = popEnter;
            this.popExit = popExit;
        }
    }

    private static final TransitionConfig SLIDE_TRANSITION_CONFIG = new TransitionConfig(
            R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);

    private boolean inSwipeBack;
    /**
     * Either the subclass view or its SwipeBackLayout wrapper; it is kept for the fragment's
     * lifetime, so the abstract onCreateView() runs only once per instance.
     */
    private View cachedView;

    public abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back from the back stack, the fragment shows the view (and child fragments) it had.
        if (cachedView != null) {
            // A View may have only one parent, and adding one that is still attached throws
            // IllegalStateException, so the cached view is detached from its old container first.
            if (cachedView.getParent() != null) {
                ((ViewGroup) cachedView.getParent()).removeView(cachedView);
            }
            return cachedView;
        }
        View view = onCreateView();
        // canDragBack() is read only here, on first creation; changing its answer later does not
        // affect this instance.
        if (!canDragBack()) {
            return cachedView = view;
        }
        SwipeBackLayout layout = new SwipeBackLayout(view);
        layout.addView(view);
        return cachedView = layout;
    }

    public TransitionConfig onFetchTransitionConfig() {
        return SLIDE_TRANSITION_CONFIG;
    }

    public void onBackPressed() {
        popBackStack();
    }

    public boolean isInSwipeBack() {
        return inSwipeBack;
    }

    protected boolean canDragBack() {
        return false;
    }

    /**
     * The host must be a BaseActivity and the fragment attached, or the cast fails with
     * ClassCastException or NullPointerException.
     */
    protected void popBackStack() {
        ((BaseActivity) getActivity()).handleBack();
    }

    public BaseBackActivity getBaseFragmentActivity() {
        return (BaseBackActivity) getActivity();
    }

    /** Follows a drag that starts at the left edge; past a third of the width it pops. */
    private class SwipeBackLayout extends FrameLayout {
        private final View content;
        private final float edge;
        private float downX;

        SwipeBackLayout(View content) {
            super(content.getContext());
            this.content = content;
            // 24dp in pixels; at density 2.0 this is 48px. A drag must start left of it and move
            // right by more than it.
            edge = 24 * getResources().getDisplayMetrics().density;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && downX < edge
                    && ev.getX() - downX > edge) {
                // At edge 48, a down at x=20 then a move to x=80 gives 60 > 48 and claims the
                // drag; a down at x=100 never qualifies.
                inSwipeBack = true;
            }
            // Returning true takes the rest of the gesture from child views, which receive
            // ACTION_CANCEL.
            return inSwipeBack;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!onInterceptTouchEvent(ev)) {
                // Before a swipe qualifies, the layout keeps the gesture only if it began in the
                // edge strip, so later moves still reach it.
                return downX < edge;
            }
            // Clamped at zero, so moving left of the start point never shifts the content
            // leftwards.
            float dx = Math.max(0, ev.getX() - downX);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    content.setTranslationX(dx);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    inSwipeBack = false;
                    content.setTranslationX(0);
                    // Only a lift-off can pop, never a cancel. With a width of 1080 the threshold
                    // is 360: a release at dx 400 pops, while at dx 300 the content just snaps
                    // back.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f) {
                        popBackStack();
                    }
                    break;
            }
            return true;
        }
    }
}
