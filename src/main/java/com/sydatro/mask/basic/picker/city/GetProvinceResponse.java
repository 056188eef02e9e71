/*
 * Holds the three-level region tree that Gson reads: each Province carries its cities in data, and
 * each City carries its areas in area. Every level shares Item's name and code, and the name is
 * what a wheel shows.
 */
package com.sydatro.mask.basic.picker.city;

import com.sydatro.mask.basic.picker.data.PickerViewData;

import java.util.ArrayList;

/** The Gson model of assets/city_all_list.json: provinces, their cities, and the cities' areas. */
public class GetProvinceResponse {
    /**
     * Set only by Gson, which leaves it null when the JSON lacks the field.
     */
    private ArrayList<Province> provinceList;

    public ArrayList<Province> getProvinceList() {
        return provinceList;
    }

    public static class Item implements PickerViewData {
        private String name;
        private String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }

    public static class Province extends Item {
        private ArrayList<City> data;

        public ArrayList<City> getData() {
            return data;
        }

        public static class City extends Item {
            private ArrayList<Item> area;

            public ArrayList<Item> getArea() {
                return area;
            }
        }
    }
}
