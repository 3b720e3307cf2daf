// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves here.
package com.baidu.location;

public class BDLocation {
    /** A GPS fix. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be had (the SDK's "location failed" code). */
    public static final int TypeCriteriaException = 62;
    /** A fix from the network. */
    public static final int TypeNetWorkLocation = 161;

    private int mLocType = TypeCriteriaException;
    private double mLatitude = Double.MIN_VALUE;
    private double mLongitude = Double.MIN_VALUE;
    private float mRadius;
    // Address parts are "" when unknown (no Geocoder answer here is common): the Kotlin callers
    // assign them to non-null Strings, and the Java callers test them with TextUtils.isEmpty.
    private String mCountry = "";
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict = "";
    private String mStreet = "";
    private String mAddrStr = "";

    public int getLocType() { return mLocType; }
    public void setLocType(int locType) { mLocType = locType; }
    public double getLatitude() { return mLatitude; }
    public void setLatitude(double latitude) { mLatitude = latitude; }
    public double getLongitude() { return mLongitude; }
    public void setLongitude(double longitude) { mLongitude = longitude; }
    public float getRadius() { return mRadius; }
    public void setRadius(float radius) { mRadius = radius; }
    public String getCountry() { return mCountry; }
    public String getProvince() { return mProvince; }
    public String getCity() { return mCity; }
    public String getDistrict() { return mDistrict; }
    public String getStreet() { return mStreet; }
    public String getAddrStr() { return mAddrStr; }

    public void setAddress(String country, String province, String city, String district, String street, String addrStr) {
        mCountry = orEmpty(country);
        mProvince = orEmpty(province);
        mCity = orEmpty(city);
        mDistrict = orEmpty(district);
        mStreet = orEmpty(street);
        mAddrStr = orEmpty(addrStr);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
