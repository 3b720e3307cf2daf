// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves here.
// A change to the map's centre and/or zoom; a null part leaves that part as it is.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    final Float zoom;
    final LatLng target;

    MapStatusUpdate(Float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(zoom != null ? zoom : status.zoom, target != null ? target : status.target);
    }
}
