package com.mivaro.mobile.epa.paypwdmanager.model;

/**
 * Risk data sent with a set-password request: risk token, city, province, latitude, longitude and
 * device id.
 */
public class PpmInfo {
    public String token;
    public String city;
    public String province;
    public String latitude;
    public String longitude;
    public String deviceId;

    public PpmInfo(String token, String city, String province, String latitude, String longitude, String deviceId) {
        this.token = token;
        this.city = city;
        this.province = province;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceId = deviceId;
    }
}
