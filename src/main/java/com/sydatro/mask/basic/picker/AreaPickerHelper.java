/*
 * Builds a two-wheel picker from OptionsData groups and their options, and reports the chosen
 * group and option names. show(context, data) builds the picker, and the callback maps the wheel
 * indices back into the same OptionsData.
 */
package com.sydatro.mask.basic.picker;

import android.content.Context;

import com.sydatro.mask.basic.picker.data.OptionsData;

import java.util.ArrayList;

public class AreaPickerHelper {
    private WheelPickerView pickerView;
    private OnAreaSelectListener listener;

    public interface OnAreaSelectListener {
        void onSelect(String province, String city);
    }

    public void setListener(OnAreaSelectListener listener) {
        this.listener = listener;
    }

    public void show(Context context, final OptionsData areaData) {
        pickerView = new WheelPickerView<>(context);
        // One options list per group, added in group order, so index i on the first wheel lines up
        // with list i.
        ArrayList provinces = new ArrayList<>();
        for (int i = 0; i < areaData.getGroups().size(); i++) {
            provinces.add(areaData.getGroups().get(i).getOptions());
        }

        pickerView.setPicker(areaData.getGroups(),provinces, true);
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);

        // The third index is ignored. Both names are read from areaData at selection time, using
        // the wheel indices.
        pickerView.setOnOptionsSelectListener((int provinceIndex, int cityIndex, int countyIndex) -> {
            String selectedProvince = areaData.getGroups().get(provinceIndex).getName();
            String selectedCity = areaData.getGroups().get(provinceIndex).getOptions()
                    .get(cityIndex).getName();
            if (listener != null) {
                listener.onSelect(selectedProvince, selectedCity);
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
