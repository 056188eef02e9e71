/*
 * Immutable holder for a city name and its longitude and latitude, all kept as strings exactly as
 * passed; the constructor is the only place they are set.
 */
package com.sydatro.mask.basic.util.location;

public class LocationInfo {
    private final String city;
    private final String longitude;
    private final String latitude;

    public LocationInfo(String city, String longitude, String latitude) {
        this.city = city;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getCity() {
        return city;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
