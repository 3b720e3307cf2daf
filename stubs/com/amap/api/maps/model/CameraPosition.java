package com.amap.api.maps.model;

/*
 * Stand-in for the AMap SDK's CameraPosition (com.amap.api; no registry serves it). Where the map camera looks: target, zoom, tilt and bearing.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }
}
