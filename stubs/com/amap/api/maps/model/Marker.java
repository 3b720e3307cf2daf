package com.amap.api.maps.model;

/*
 * Stand-in for the AMap SDK's Marker (com.amap.api; no registry serves it). A marker on the map.
 */
public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }
}
