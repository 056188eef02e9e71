/*
 * Fills one or two NumberPicker wheels, inflated into the base view's content area, and reports
 * the chosen indices on submit. With a second list, secondItems holds one list per first-wheel
 * entry. showSecondItems refills the second wheel whenever the first one changes, by hand or
 * through setSelection. The submit button calls the listener and then dismisses the picker.
 */
package com.sydatro.mask.basic.picker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.sydatro.mask.R;
import com.sydatro.mask.basic.picker.view.PickerBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel, or two linked wheels (the second shows the list at the first's index).
 */
public class WheelPickerView<T> extends PickerBaseView {
    private final NumberPicker firstWheel;
    private final NumberPicker secondWheel;
    private ArrayList secondItems;
    private OnOptionsSelectListener listener;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }

    public WheelPickerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.pickerview_options, contentContainer);
        firstWheel = (NumberPicker) findViewById(R.id.options1);
        secondWheel = (NumberPicker) findViewById(R.id.options2);
        firstWheel.setOnValueChangedListener((picker, oldVal, newVal) -> showSecondItems(newVal));
        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            if (listener != null) {
                // The values are indices, because setItems gives each wheel the range 0 to size-1.
                // The second index is 0 when there is no second list, and the third is always 0.
                listener.onOptionsSelect(firstWheel.getValue(), secondItems == null ? 0 : secondWheel.getValue(), 0);
            }
            dismiss();
        });
    }

    public void setPicker(ArrayList<T> items) {
        setItems(firstWheel, items);
        secondWheel.setVisibility(View.GONE);
    }

    public void setPicker(ArrayList<T> items, ArrayList secondItems, boolean linkage) {
        setItems(firstWheel, items);
        this.secondItems = secondItems;
        // secondItems must be non-empty and each of its entries a list; the second wheel starts
        // with the first group's items.
        setItems(secondWheel, (List<?>) secondItems.get(0));
        secondWheel.setVisibility(View.VISIBLE);
    }

    public void setSelection(int position) {
        firstWheel.setValue(position);
        // NumberPicker.setValue fires no change listener, so the second wheel is refilled here.
        // The value is read back because setValue clamps or wraps it into the wheel's range.
        showSecondItems(firstWheel.getValue());
    }

    /** The second wheel shows the items that belong to the first wheel's value. */
    private void showSecondItems(int first) {
        if (secondItems != null) {
            setItems(secondWheel, (List<?>) secondItems.get(first));
        }
    }

    public void setLabel(String label) {
        ((TextView) findViewById(R.id.tvLabel)).setText(label);
    }

    public void setCyclic(boolean cyclic) {
        firstWheel.setWrapSelectorWheel(cyclic);
        secondWheel.setWrapSelectorWheel(cyclic);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }
}
