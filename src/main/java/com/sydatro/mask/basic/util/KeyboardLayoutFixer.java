/*
 * Keeps the activity's content view within the visible window area, so content shrinks above an
 * open soft keyboard instead of being covered. assist attaches a global-layout listener that
 * resizes the content view whenever the bottom of the visible frame changes; the listener keeps
 * the helper reachable.
 */
package com.sydatro.mask.basic.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutFixer {

    private View contentView;
    private ViewGroup.LayoutParams contentParams;
    private int lastVisibleHeight;

    public static void assist(Activity activity) {
        // On API levels below 19 nothing is attached.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        new KeyboardLayoutFixer(activity);
    }

    private KeyboardLayoutFixer(Activity activity) {
        contentView = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int currentVisibleHeight = computeVisibleHeight();

        // Resizing only on change avoids a layout loop, since requestLayout triggers another
        // global layout. The initial zero forces the first pass.
        if (currentVisibleHeight != lastVisibleHeight) {
            contentParams.height = currentVisibleHeight;
            contentView.requestLayout();
            lastVisibleHeight = currentVisibleHeight;
        }
    }

    private int computeVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // The frame's bottom coordinate is used rather than its height, so space above the frame,
        // such as the status bar, is counted.
        return rect.bottom;
    }
}
