/*
 * Opens the third-party CityPicker dialog on a fragment with a static hot-city list and, when
 * known, the last located city. Picking a city passes its name to the listener. Choosing locate
 * triggers a LocationHelper request only when no city was known when the dialog opened.
 */
package com.sydatro.mask.basic.picker;

import android.support.v4.app.Fragment;

import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.location.LocationHelper;
import com.sydatro.mask.basic.util.location.LocationInfo;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocateState;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class CityPickerHelper {


    /**
     * Filled once in the static block: 13 entries in hotCities, and allCities with one extra entry
     * followed by those 13, for 14 in all.
     */
    private static List<HotCity> hotCities = new ArrayList<>();
    private static List<HotCity> allCities = new ArrayList<>();
    static {
        hotCities.add(new HotCity("", "", ""));
        hotCities.add(new HotCity("", "", ""));
        hotCities.add(new HotCity("", "", ""));
        hotCities.add(new HotCity("", "", ""));
        hotCities.add(new HotCity("", "", ""));
        hotCities.add(new HotCity("", "", ""));
        hotCities.add(new HotCity("", "", ""));
        hotCities.add(new HotCity("", "", ""));
        hotCities.add(new HotCity("", "", ""));
        hotCities.add(new HotCity("", "", ""));
        hotCities.add(new HotCity("", "", ""));
        hotCities.add(new HotCity("", "", ""));
        hotCities.add(new HotCity("", "", ""));

        allCities.add(new HotCity("", "", ""));
        allCities.addAll(hotCities);
    }
    public interface OnCityPickedListener {
        void onPicked(String city);
    }

    /**
     * isOnlyChine true selects allCities (14 entries); false selects hotCities (13).
     */
    public static void showCityPicker(Fragment fragment, boolean isOnlyChine, OnCityPickedListener listener) {
        CityPicker cityPicker = CityPicker.from(fragment)
                .enableAnimation(true)
                .setHotCities(isOnlyChine?allCities:hotCities);

        // Read once when the dialog opens. The locate callback below uses this captured value, not
        // a fresh lookup.
        String cityName = LocationHelper.getInstance().getLocationInfo()!=null?LocationHelper.getInstance().getLocationInfo().getCity():null;

        if (StringUtil.isNotEmpty(cityName)) {
            cityPicker.setLocatedCity(new LocatedCity(cityName, null, null));
        }

        cityPicker.setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        // The listener is dereferenced without a check, so a null listener throws
                        // here when a city is picked.
                        listener.onPicked(data.getName());
                    }

                    @Override
                    public void onLocate() {
                        // A fresh location is requested only if no city was known at open time.
                        // Otherwise locate does nothing further.
                        if (StringUtil.isEmpty(cityName)) {
                            LocationHelper.getInstance().requestLocation(fragment.getContext(),new LocationHelper.LocationCallback() {
                                @Override
                                public void onSuccess(LocationInfo locationInfo) {
                                    // On success, the picker's located entry is replaced with the
                                    // new city, and the state is set to SUCCESS.
                                    cityPicker.locateComplete(new LocatedCity(locationInfo.getCity(), null, null),LocateState.SUCCESS);
                                }

                                @Override
                                public void onFailure(boolean noPermission) {

                                }
                            });
                        }
                    }
                    @Override
                    public void onCancel() {
                    }
                });
        cityPicker.show();
    }
}
