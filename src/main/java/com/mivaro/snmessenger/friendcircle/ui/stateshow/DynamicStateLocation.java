/*
 * Stores where a post was made: latitude and longitude as strings, plus province, city, district
 * and an optional full address. The coordinate getters turn scientific-notation strings into plain
 * decimals through change. getAddress falls back to joining the region parts when no full address
 * is set.
 */
package com.mivaro.snmessenger.friendcircle.ui.stateshow;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.DecimalFormat;

public class DynamicStateLocation implements Serializable {

    private static final long serialVersionUID = -3091969549669883161L;

    private String mLat;

    private String mLng;

    private String mProvience;

    private String mCity;

    private String mDistrict;

    private String mAddress;

    public DynamicStateLocation(String lat, String lng, String provience, String city, String district) {
        mLat = lat;
        mLng = lng;
        mProvience = provience;
        mDistrict = district;
        mCity = city;
    }

    public DynamicStateLocation(String lat, String lng, String provience, String city, String dirstrict, String address) {
        this(lat, lng, provience, city, dirstrict);
        mAddress = address;
    }

    public String getLat() {
        // Requires mLat to be non-null, and only a capital E triggers conversion. For example,
        // "1.5E2" parses to 150 and comes back as "150.0", while "3.0E-5" comes back as "0.0", so
        // small values lose their precision.
        return mLat.contains("E") ? change(mLat) : mLat;
    }

    public String getLng() {
        return mLng.contains("E") ? change(mLng) : mLng;
    }

    /**
     * 将科学计数法表示的数字格式化为保留一位小数的普通形式
     *
     * @param val 待转换的数字字符串
     * @return 转换后的字符串
     */
    String change(String val) {
        // The pattern keeps one decimal place and uses the default locale's symbols, so the
        // separator may not be a dot.
        DecimalFormat df = new DecimalFormat("0.0");
        Double a = Double.parseDouble(val);
        return df.format(a);
    }

    public String getProvience() {
        return mProvience;
    }

    public void setProvience(String provience) {
        mProvience = provience;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getAddress() {
        String mAddress;
        // Nothing is cached. With no stored address the parts are joined again on each call, with
        // no separator and with empty parts skipped. When all parts are empty the result is an
        // empty string.
        if (!TextUtils.isEmpty(this.mAddress)) {
            mAddress = this.mAddress;
        } else {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(mProvience))
                sb.append(mProvience);
            if (!TextUtils.isEmpty(mCity))
                sb.append(mCity);
            if (!TextUtils.isEmpty(mDistrict))
                sb.append(mDistrict);
            mAddress = sb.toString();
        }
        return mAddress;
    }
}
