/*
 * Carries a city name and coordinates set by the caller. The coordinates are strings, so no
 * numeric range or format is checked here.
 */
package com.sydatro.mask.business.user.api.bean;

import com.sydatro.mask.basic.netWork.NetworkConstants;

/**
 * Body of the location upload; the coordinates are strings.
 */
public class ReqLocation extends NetworkConstants {

    private String city;

    private String longitude;

    private String latitude;

    public void setCity(String city) {
        this.city = city;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
