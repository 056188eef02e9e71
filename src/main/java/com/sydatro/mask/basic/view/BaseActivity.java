/*
 * Hosts a stack of BaseFragment pages in one FrameLayout built in code, with content drawn under a
 * transparent status bar. On first creation it adds the subclass's root fragment to the container
 * and the back stack, using that fragment's transition animations. After recreation the fragment
 * manager restores the pages instead. Back presses and activity results go to whichever fragment
 * currently fills the container. handleBack pops one page, or finishes the activity when only the
 * root is left.
 */
package com.sydatro.mask.basic.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.view.fragment.BaseFragment;
import com.sydatro.mask.basic.view.swipFragment.BaseBackActivity;
import com.sydatro.mask.basic.view.swipFragment.SwipeBackFragment;

public abstract class BaseActivity extends BaseBackActivity {

    private FrameLayout contentFrame;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Content is laid out behind the status bar; on Lollipop and later the bar itself is made
        // transparent.
        setTransparentStatusBar();
        overridePendingTransition(R.anim.fragment_in_alphain, 0);
        super.onCreate(savedInstanceState);
        contentFrame = new FrameLayout(this);
        // The id lets fragment transactions and findFragmentById target this frame, so it must
        // stay equal to getContainerId.
        contentFrame.setId(getContainerId());
        setContentView(contentFrame);

        // createRootFragment runs on every creation, but its result is used only when there is no
        // saved state.
        BaseFragment rootFragment = createRootFragment();
        if (savedInstanceState != null) {
            // The fragment manager restores the root fragment and its back stack entry.
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        SwipeBackFragment.TransitionConfig config = rootFragment.onFetchTransitionConfig();
        fragmentTransaction.setCustomAnimations(config.enter, config.exit,
                config.popEnter, config.popExit);
        // The root goes on the back stack too, so a count of 1 in handleBack means only the root
        // is showing.
        fragmentTransaction.add(getContainerId(), rootFragment, rootFragment.fragmentTag())
                .addToBackStack(rootFragment.fragmentTag()).commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        // Clears the default close animation; handleBack may set its own animation after calling
        // finish.
        overridePendingTransition(0, 0);
        super.finish();
    }


    private void setTransparentStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    public FrameLayout getContentFrame() {
        return contentFrame;
    }

    @Override
    public void onBackPressed() {
        BaseFragment fragment = findTopFragment();
        // Back is ignored while a swipe-back gesture is in progress. Otherwise the top fragment
        // handles it, and the activity's default back handling is never called.
        if (fragment != null && !fragment.isInSwipeBack()) {
            fragment.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BaseFragment fragment = findTopFragment();
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns null when the container is empty; the cast assumes that any fragment placed there is
     * a BaseFragment.
     */
    private BaseFragment findTopFragment() {
        return (BaseFragment) getSupportFragmentManager().findFragmentById(getContainerId());
    }

    public void handleBack() {
        BaseFragment topFragment = findTopFragment();
        int entryCount = getSupportFragmentManager().getBackStackEntryCount();
        // With 3 entries it pops to 2. With 1 entry, the root, it finishes with the root's pop
        // animations. With no fragment at all it just finishes.
        if (entryCount > 1) {
            getSupportFragmentManager().popBackStackImmediate();
        } else if (topFragment == null) {
            finish();
        } else {
            SwipeBackFragment.TransitionConfig config = topFragment.onFetchTransitionConfig();
            finish();
            // Called after finish so that the root's pop animations replace the empty transition
            // set in finish.
            overridePendingTransition(config.popEnter, config.popExit);
        }

    }

    protected abstract BaseFragment createRootFragment();

    public int getContainerId() {
        return R.id.mp_fragment_container_id;
    }
}
