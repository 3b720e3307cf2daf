// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final String mAddress;
    private final LatLng mLocation;

    public ReverseGeoCodeResult(ERRORNO error, String address, LatLng location) {
        super(error);
        mAddress = address;
        mLocation = location;
    }

    public String getAddress() { return mAddress; }
    public LatLng getLocation() { return mLocation; }
}
