package com.mivaro.mobile.mp.map.model;

import com.amap.api.maps.model.LatLng;

public class Location {

    public String name;

    public String address;

    public String uId;

    public LatLng latlng;
}
