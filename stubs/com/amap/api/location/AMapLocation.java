package com.amap.api.location;

import android.location.Location;

/*
 * Stand-in for the AMap SDK's AMapLocation (com.amap.api; no registry serves it). A located position, with the city it lies in.
 */
public class AMapLocation extends Location {

    private String city;

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
