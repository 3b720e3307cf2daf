package com.mivaro.accountunfreeze.model;

import java.io.Serializable;

/**
 * The device and place data that the account unfreeze request carries for the risk check.
 */
public class AufMobileInfo implements Serializable {
    public String rmdNo;
    public String cityName;
    public String province;
    public String latitude;
    public String longitude;
    public String deviceId;

    public AufMobileInfo(String rmdNo, String cityName, String province, String latitude,
                         String longitude, String deviceId) {
        this.rmdNo = rmdNo;
        this.cityName = cityName;
        this.province = province;
        this.latitude = latitude;
        this.longitude = longitude;
        this.deviceId = deviceId;
    }
}
