/*
 * Plain holder for one location: latitude and longitude as doubles that default to 0, and province
 * and city as strings that default to null. Each value is exposed both as a public field and
 * through a getter and setter.
 */
package com.mivaro.mobile.paysdk.kernel.location.model;

public class KernelSdkLocation {
    public double latitude;
    public double longitude;
    public String province;
    public String city;

    public KernelSdkLocation() {
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
