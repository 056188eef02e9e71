// Stand-in for citypicker's LocatedCity: a replacement written from the app's callers.
package com.zaaach.citypicker.model;

public class LocatedCity extends City {
    public LocatedCity(String name, String province, String code) {
        super(name, province, code);
    }
}
