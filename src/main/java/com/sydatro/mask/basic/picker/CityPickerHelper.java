package com.sydatro.mask.basic.picker;

import android.support.v4.app.Fragment;

import com.sydatro.mask.basic.util.StringUtil;
import com.sydatro.mask.basic.util.location.LocationHelper;
import com.sydatro.mask.basic.util.location.LocationInfo;
import com.zaaach.citypicker.a.d;
import com.zaaach.citypicker.c.b;
import com.zaaach.citypicker.c.c;

import java.util.ArrayList;
import java.util.List;

public class CityPickerHelper {


    private static List<b> hotCities = new ArrayList<>();
    private static List<b> allCities = new ArrayList<>();
    static {
        hotCities.add(new b("", "", ""));
        hotCities.add(new b("", "", ""));
        hotCities.add(new b("", "", ""));
        hotCities.add(new b("", "", ""));
        hotCities.add(new b("", "", ""));
        hotCities.add(new b("", "", ""));
        hotCities.add(new b("", "", ""));
        hotCities.add(new b("", "", ""));
        hotCities.add(new b("", "", ""));
        hotCities.add(new b("", "", ""));
        hotCities.add(new b("", "", ""));
        hotCities.add(new b("", "", ""));
        hotCities.add(new b("", "", ""));

        allCities.add(new b("", "", ""));
        allCities.addAll(hotCities);
    }
    public interface OnCityPickedListener {
        void onPicked(String city);
    }

    public static void showCityPicker(Fragment fragment, boolean isOnlyChine, OnCityPickedListener listener) {
        com.zaaach.citypicker.a_2 cityPicker = com.zaaach.citypicker.a_2.a(fragment)
                .a(true)
                .a(isOnlyChine?allCities:hotCities);

        String cityName = LocationHelper.getInstance().getLocationInfo()!=null?LocationHelper.getInstance().getLocationInfo().getCity():null;

        if (StringUtil.isNotEmpty(cityName)) {
            cityPicker.a(new c(cityName, null, null));
        }

        cityPicker.a(new d() {
                    @Override
                    public void a(int position, com.zaaach.citypicker.c.a data) {
                        listener.onPicked(data.b());
                    }

                    @Override
                    public void a() {
                        if (StringUtil.isEmpty(cityName)) {
                            LocationHelper.getInstance().requestLocation(fragment.getContext(),new LocationHelper.LocationCallback() {
                                @Override
                                public void onSuccess(LocationInfo locationInfo) {
                                    cityPicker.a(new c(locationInfo.getCity(), null, null),132);
                                }

                                @Override
                                public void onFailure(boolean isFirst) {

                                }
                            });
                        }
                    }
                    @Override
                    public void b() {
                    }
                });
        cityPicker.a();
    }
}
