package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

/*
 * Stand-in for the AMap SDK's CameraUpdate (com.amap.api; no registry serves it). A move of the camera.
 */
public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
