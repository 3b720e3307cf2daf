package com.amap.api.maps.model;

/*
 * Stand-in for the AMap SDK's MarkerOptions (com.amap.api; no registry serves it). Where a marker goes.
 */
public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
