/*
 * Builds a full-screen dimmed overlay holding a white, bottom-aligned content area that subclasses
 * inflate into. It attaches the overlay to the activity's content view and removes it again.
 * Whether it is showing is read from the overlay's parent, so show and dismiss can be called
 * repeatedly. setItems is the shared way to load a NumberPicker with item texts.
 */
package com.sydatro.mask.basic.picker.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.sydatro.mask.basic.picker.data.PickerViewData;

import java.util.List;

/**
 * A picker shown at the bottom of the activity's content over a dimmed background. It stays
 * until its submit button is tapped, or (when cancelable) the background.
 */
public class PickerBaseView {
    protected ViewGroup contentContainer;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private boolean cancelable;

    public PickerBaseView(Context context) {
        // The context must be an Activity; the overlay is placed into its android.R.id.content
        // view.
        decorView = ((Activity) context).findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(v -> {
            if (cancelable) {
                dismiss();
            }
        });
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(Color.WHITE);
        // Clickable so taps inside the panel are consumed and never reach the overlay, whose click
        // may dismiss the picker.
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void show() {
        if (!isShowing()) {
            decorView.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        decorView.removeView(rootView);
    }

    /** Puts the items' texts on a wheel (one blank entry when there are none). */
    public static void setItems(NumberPicker wheel, List<?> items) {
        // There is always at least one entry, since a wheel needs a range. A PickerViewData item
        // gives its picker text; any other item gives String.valueOf.
        String[] texts = new String[Math.max(1, items == null ? 0 : items.size())];
        for (int i = 0; items != null && i < items.size(); i++) {
            Object item = items.get(i);
            texts[i] = item instanceof PickerViewData ? ((PickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        if (texts[0] == null) {
            texts[0] = "";
        }
        // The displayed values are cleared before the range changes, so the old array never has to
        // fit the new range; NumberPicker needs at least max-min+1 displayed values.
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
    }
}
