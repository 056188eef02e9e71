package com.sydatro.mask.basic.picker;

import android.content.Context;

import com.sydatro.mask.basic.picker.area.AreaData;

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

    public void show(Context context, final AreaData areaData) {
        pickerView = new WheelPickerView<>(context);
        ArrayList provinces = new ArrayList<>();
        for (int i = 0; i < areaData.getProvinces().size(); i++) {
            provinces.add(((AreaData.Province) areaData.getProvinces().get(i)).getCities());
        }

        pickerView.setPicker(areaData.getProvinces(),provinces, true);
        pickerView.setCyclic(false);
        pickerView.setCancelable(true);

        pickerView.setOnOptionsSelectListener((int provinceIndex, int cityIndex, int countyIndex) -> {
            String selectedProvince = ((AreaData.Province) areaData.getProvinces().get(provinceIndex)).getName();
            String selectedCity = ((AreaData.City) ((AreaData.Province) areaData.getProvinces().get(provinceIndex)).getCities()
                    .get(cityIndex)).getName();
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

    public void dismiss() {
        if (pickerView != null) {
            pickerView.dismiss();
        }
    }
}
