/*
 * Wraps a one-wheel WheelPickerView for a list of strings. show(context, items) only builds the
 * picker; show() displays it and release() dismisses it. Both do nothing before the picker is
 * built.
 */
package com.sydatro.mask.basic.picker;

import android.content.Context;

import java.util.ArrayList;

public class SingleListPicker {
    private WheelPickerView<String> pickerView;
    private OnSelectListener listener;

    public interface OnSelectListener {
        void onSelect(String text);
    }

    public void setListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void show(Context context, final ArrayList<String> items) {
        pickerView = new WheelPickerView<>(context);
        pickerView.setPicker(items);
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);
        pickerView.setOnOptionsSelectListener((int position, int option2, int option3) -> {
            // The listener is read at submit time, so it may be set after building. An empty list
            // shows one blank entry at position 0, and the size check keeps that entry from being
            // reported.
            if (listener != null && position < items.size()) {
                listener.onSelect(items.get(position));
            }
        });
    }

    public void show() {
        if (pickerView != null) {
            pickerView.show();
        }
    }

    public void release() {
        if (pickerView != null) {
            pickerView.dismiss();
        }
    }
}
