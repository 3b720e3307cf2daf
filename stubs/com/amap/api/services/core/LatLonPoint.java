package com.amap.api.services.core;

/*
 * Stand-in for the AMap SDK's LatLonPoint (com.amap.api; no registry serves it). A point of the search service, in degrees.
 */
public class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
