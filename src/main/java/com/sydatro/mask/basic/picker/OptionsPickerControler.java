/*
 * Shows a single-wheel picker of integers for height (120–220) or weight (30–100) and reports the
 * chosen value through OnOptionsSelectListener. show(context, type) fills items, sets them on the
 * wheel, then picks an initial index from initialValue. The no-argument show and release act on
 * the picker built last.
 */
package com.sydatro.mask.basic.picker;

import android.content.Context;

import java.util.ArrayList;

public class OptionsPickerControler {

    private final String cancelText = "";
    private final String submitText = "";
    private WheelPickerView pickerView;
    private OnOptionsSelectListener listener;
    /**
     * Cleared and refilled on each show(context, type). The selection callback reads it at
     * selection time, so it must match the wheel's contents.
     */
    private ArrayList<Integer> items = new ArrayList<>();
    private int initialValue;

    public interface OnOptionsSelectListener {
        void onSelect(int value);
    }

    public enum Type {
        HEIGHT, WEIGHT
    }

    public OptionsPickerControler(int initialValue) {
        this.initialValue = initialValue;
    }

    public void setListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    public void show(Context context, Type type) {
        pickerView = new WheelPickerView<>(context);
        populateItems(type);
        // The items must be set before setDefaultSelection, since the selection is an index into
        // them.
        pickerView.setPicker(items);
        setDefaultSelection(type);
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);
         pickerView.setOnOptionsSelectListener((int position, int provinceValue, int cityValue) -> {
             if (listener != null) {
                 // Only the first wheel index is used; it is converted back to a value through
                 // items.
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

    private void populateItems(Type type) {
        items.clear();
        if (type == Type.HEIGHT) {
            // Height gives 101 values (120..220) and weight gives 71 (30..100). Index i holds the
            // lowest value plus i.
            for (int i = 120; i <= 220; i++) {
                items.add(i);
            }
        } else if (type == Type.WEIGHT) {
            for (int i = 30; i <= 100; i++) {
                items.add(i);
            }
        }
    }

    private void setDefaultSelection(Type type) {
        if (type == Type.HEIGHT) {
            pickerView.setLabel("");
            // The index is the value minus 120, so 175 selects index 55. Values below 120 fall
            // back to index 40, which is 160.
            pickerView.setSelection(initialValue >= 120 ? initialValue - 120 : 40);
        } else {
            pickerView.setLabel("");
            // Any type other than HEIGHT lands here. 65 selects index 35, and values below 30 fall
            // back to index 20, which is 50.
            pickerView.setSelection(initialValue >= 30 ? initialValue - 30 : 20);
        }
    }
}
