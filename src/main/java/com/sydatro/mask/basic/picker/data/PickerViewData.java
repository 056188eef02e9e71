package com.sydatro.mask.basic.picker.data;

/** An item a wheel shows by its text. */
public interface PickerViewData {
    String getPickerViewText();
}
