/*
 * Parses the city_all_list.json asset on first access and keeps the result in a static field for
 * later calls.
 */
package com.sydatro.mask.common;

import com.sydatro.mask.basic.picker.city.GetProvinceResponse;
import com.sydatro.mask.basic.util.AppContext;

public class CityListHolder {

    private static GetProvinceResponse mCityList;

    public static GetProvinceResponse getCityList() {
        // If reading or parsing yields null, the field stays null and the next call tries again.
        if (null == mCityList) {
            String json = AssetTextReader.readAssetText("city_all_list.json", AppContext.getContext());
            mCityList = JsonUtil.fromJson(json, GetProvinceResponse.class);
        }

        return mCityList;
    }
}
