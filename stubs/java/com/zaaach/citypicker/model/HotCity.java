// Stand-in for citypicker's HotCity: a replacement written from the app's callers.
package com.zaaach.citypicker.model;

public class HotCity extends City {
    public HotCity(String name, String province, String code) {
        super(name, province, code);
    }
}
