/*
 * Builds a two-wheel picker over provinces and, for each province, a second list of cities or
 * areas. It reports a choice through OnAddressSelectListener. show(context, ...) must run first to
 * create the picker. The no-argument show and release act only on an existing picker.
 */
package com.sydatro.mask.basic.picker;

import android.content.Context;

import com.sydatro.mask.basic.picker.city.GetProvinceResponse;
import com.sydatro.mask.basic.picker.data.PickerViewData;

import java.util.ArrayList;

public class AddressPickerHelper {
    public WheelPickerView pickerView;
    public OnAddressSelectListener listener;

    public interface OnAddressSelectListener {
        void onSelect(String province, String city, String area);
    }

    public void setListener(OnAddressSelectListener listener) {
        this.listener = listener;
    }

    public void show(Context context, ArrayList<GetProvinceResponse.Province> provinces, String selectedProvince, String selectedCity) {
        pickerView = new WheelPickerView<>(context);

        // 初始化二级数据
        final ArrayList secondLevelItems = new ArrayList<>();

        for (int i = 0; i < provinces.size(); i++) {
            ArrayList<GetProvinceResponse.Province.City> cities = provinces.get(i).getData();
            // A province with exactly one city whose area list is non-empty shows that city's
            // areas on the second wheel. Every other province shows its city list.
            if (cities != null && cities.size() == 1 && cities.get(0).getArea()!=null&&cities.get(0).getArea().size()>0) {
                secondLevelItems.add(provinces.get(i).getData().get(0).getArea());
            } else {
                // The index in secondLevelItems matches the province index, which the selection
                // callback depends on.
                secondLevelItems.add(provinces.get(i).getData());
            }
        }

        pickerView.setPicker(provinces,secondLevelItems,true);

        pickerView.setCyclic(false);
        pickerView.setCancelable(true);

        pickerView.setOnOptionsSelectListener((int provinceIndex, int cityIndex, int countyIndex) -> {
            // The first argument passed on is the text of the chosen second-wheel item. The second
            // is the province's code, and the third is always empty.
            String selectedProvinceName = ((PickerViewData) ((ArrayList) secondLevelItems.get(provinceIndex)).get(cityIndex))
                    .getPickerViewText();
            if (listener != null) {
                listener.onSelect(selectedProvinceName, provinces.get(provinceIndex).getCode(), "");
            }
        });
    }

    /**
     * Redisplays the picker built by the last show(context, ...) call. Before that call it does
     * nothing.
     */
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
