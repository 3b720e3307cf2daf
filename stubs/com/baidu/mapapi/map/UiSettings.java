// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves here.
package com.baidu.mapapi.map;

public class UiSettings {
    private boolean mGesturesEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        mGesturesEnabled = enabled;
    }

    public boolean isAllGesturesEnabled() {
        return mGesturesEnabled;
    }
}
