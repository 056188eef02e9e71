// Stand-in for citypicker's City: a replacement written from the app's callers (they read the name only).
package com.zaaach.citypicker.model;

public class City {
    private final String name;

    public City(String name, String province, String code) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
