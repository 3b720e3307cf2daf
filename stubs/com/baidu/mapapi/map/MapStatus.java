// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final float zoom;
    public final LatLng target;

    public MapStatus(float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
