/*
 * Tracks live activities in creation order so a screen can find the one beneath it. init creates
 * the single instance and registers it for application lifecycle callbacks. Creation pushes an
 * activity and destruction removes it, while the other callbacks do nothing. getInstance throws
 * until init has run, and the two query methods only read the stack.
 */
package com.sydatro.mask.basic.view.swipFragment;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Stack;

/**
 * 保存页面栈，获取上一个页面
 */

public class SwipeBackActivityManager implements Application.ActivityLifecycleCallbacks {

    private static SwipeBackActivityManager instance;
    private Stack<Activity> activityStack;

    @MainThread
    public static SwipeBackActivityManager getInstance() {
        // Fails with an error instead of returning null, so a missing init call shows up at once.
        if (instance == null) {
            throw new IllegalAccessError("the SwipeBackActivityManager is not initialized; please call SwipeBackActivityManager.init(Application) in your application.");
        }
        return instance;
    }

    public static void init(@NonNull Application application) {
        // Repeated calls are ignored, so the callbacks are registered only once.
        if (instance == null) {
            instance = new SwipeBackActivityManager();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    private SwipeBackActivityManager() {
        this.activityStack = new Stack<>();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Pushed on creation, so the top of the stack is the newest live activity.
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the matching entry wherever it sits, since activities need not be destroyed in
        // stack order.
        activityStack.remove(activity);
    }

    @Nullable
    public Activity getPreviousActivity(Activity activity) {
        Activity preActivity = null;
        try {
            if (this.activityStack.size() > 1) {
                // Assumes the caller is on top, so its predecessor is second from top; for
                // example, stack [A,B,C] with caller C gives B.
                preActivity = this.activityStack.get(this.activityStack.size() - 2);
                // If the caller is itself second from top, a newer activity sits above it, so the
                // entry just below the caller is used; for example, [A,B,C] with caller B gives A.
                if (activity.equals(preActivity)) {
                    int index = this.activityStack.indexOf(activity);
                    if (index > 0) {
                        preActivity = this.activityStack.get(index - 1);
                    } else if (this.activityStack.size() == 2) {
                        // With two entries and the caller at the bottom, the only other activity
                        // is the top one.
                        preActivity = this.activityStack.lastElement();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // Null when fewer than two activities are tracked or a lookup throws.
        return preActivity;
    }

    public boolean hasPreviousActivity() {
        // Counts all tracked activities, whichever activity asks.
        return this.activityStack.size() > 1;
    }

}
