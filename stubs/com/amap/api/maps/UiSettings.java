package com.amap.api.maps;

/*
 * Stand-in for the AMap SDK's UiSettings (com.amap.api; no registry serves it). The map's controls.
 */
public final class UiSettings {

    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
