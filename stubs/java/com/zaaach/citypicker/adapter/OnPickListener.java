// Stand-in for citypicker's OnPickListener: a replacement written from the app's callers.
package com.zaaach.citypicker.adapter;

import com.zaaach.citypicker.model.City;

public interface OnPickListener {
    void onPick(int position, City data);

    /** No located city is known: the caller may locate and report it through CityPicker.locateComplete. */
    void onLocate();

    void onCancel();
}
