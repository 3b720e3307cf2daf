package com.mivaro.mobile.mp.map.model;

public class Location {

    public String name;

    public String address;

    public String uId;

    public LatLng latlng;
}
