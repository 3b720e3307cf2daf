// Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

public class PoiNearbySearchOption {
    String mKeyword;
    LatLng mLocation;
    int mRadius = -1;
    int mPageNum;
    int mPageCapacity = 10;
    PoiSortType mSortType = PoiSortType.comprehensive;

    public PoiNearbySearchOption keyword(String keyword) { mKeyword = keyword; return this; }
    public PoiNearbySearchOption location(LatLng location) { mLocation = location; return this; }
    public PoiNearbySearchOption radius(int radius) { mRadius = radius; return this; }
    public PoiNearbySearchOption pageNum(int pageNum) { mPageNum = pageNum; return this; }
    public PoiNearbySearchOption pageCapacity(int pageCapacity) { mPageCapacity = pageCapacity; return this; }
    public PoiNearbySearchOption sortType(PoiSortType sortType) { mSortType = sortType; return this; }
}
