package com.amap.api.maps.model;

/*
 * Stand-in for the AMap SDK's MyLocationStyle (com.amap.api; no registry serves it). How the user's own location is shown.
 */
public class MyLocationStyle {

    private int myLocationType;
    private long interval;

    public MyLocationStyle myLocationType(int type) {
        this.myLocationType = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public int getMyLocationType() {
        return myLocationType;
    }

    public long getInterval() {
        return interval;
    }
}
