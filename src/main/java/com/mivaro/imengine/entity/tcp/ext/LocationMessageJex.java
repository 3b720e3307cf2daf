/*
 * Models a location chat message: latitude, longitude, address text and a map-provider flag. It
 * travels in two forms. One is a compact JSON body, built by toJsonBody and read back by
 * parseMessageJexFromJsonBody. The other is an Android Parcel, written by writeToParcel and read
 * by the Parcel constructor through CREATOR, with the MessageJex parent's part first.
 * getMessageType and getMessageDigest supply a constant type code and a bracketed localized label
 * used as the message summary.
 */
package com.mivaro.imengine.entity.tcp.ext;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.util.LogX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 位置消息jex格式实体类
 */
public class LocationMessageJex extends MessageJex {

    public static final String TAG = LocationMessageJex.class.getSimpleName();

    /** 百度地图 */
    public static final int TYPE_BAIDU = 0;

    /** 高德地图 */
    public static final int TYPE_AMAP = 1;

    public double latitude;
    public double longitude;
    public String address;
    /**
     * Defaults to TYPE_AMAP, the same fallback parseMessageJexFromJsonBody uses when the body has
     * no "mapType" key, so created and parsed instances agree.
     */
    public int mapType = TYPE_AMAP;

    /**
     * 获取纬度
     *
     * @return 纬度值
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * 设置纬度
     *
     * @param latitude 纬度值
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * 获取经度
     *
     * @return 经度值
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * 设置经度
     *
     * @param longitude 经度值
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 获取地址
     *
     * @return 地址字符串
     */
    public String getAddress() {
        return address;
    }

    /**
     * 设置地址
     *
     * @param address 地址字符串
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 获取地图类型
     *
     * @return 地图类型
     */
    public int getMapType() {
        return mapType;
    }

    /**
     * 设置地图类型
     *
     * @param mapType 地图类型
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    @Override
    public int getMessageType() {
        // Constant type code for every location message, whatever the field values are.
        return 9;
    }

    @Override
    public String getMessageDigest() {
        // Needs ProtocolEngine to already hold a Context; the digest is only the localized label
        // in square brackets, without the address.
        return "[" + ProtocolEngine.getContext().getString(R.string.location) + "]";
    }

    @Override
    public String toJsonBody() {
        String jsonBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Keys are short wire names: "la" latitude, "lo" longitude, "ad" address. org.json's
            // put rejects NaN or infinite doubles with JSONException; the catch logs it and the
            // method then returns null.
            jsonObject.put("la", latitude);
            jsonObject.put("lo", longitude);
            // In org.json, putting a null value removes the key, so a null address leaves "ad" out
            // and parsing later yields an empty address.
            jsonObject.put("ad", address);
            jsonObject.put("mapType", mapType);
            jsonBody = jsonObject.toString();
        } catch (JSONException e) {
            LogX.e(TAG, e);
        }
        return jsonBody;
    }

    /**
     * 从消息体创建位置消息jex格式实体类
     *
     * @param jsonBody 消息体解析的json字符串
     * @return 创建成功的位置消息jex格式实体类，否则null
     */
    public static LocationMessageJex parseMessageJexFromJsonBody(String jsonBody) {
        LogX.i(TAG, "parseMessageJexFromJsonBody() ---- " + jsonBody);
        LocationMessageJex locationMessageJex = new LocationMessageJex();
        try {
            JSONObject jsonObject = new JSONObject(jsonBody);
            // Missing or non-numeric coordinates fall back to 0. Only text that is not a JSON
            // object makes the constructor above throw, which gives a null result.
            locationMessageJex.setLatitude(jsonObject.optDouble("la", 0));
            locationMessageJex.setLongitude(jsonObject.optDouble("lo", 0));
            locationMessageJex.setAddress(jsonObject.optString("ad"));
            locationMessageJex.setMapType(jsonObject.optInt("mapType", TYPE_AMAP));
            return locationMessageJex;
        } catch (JSONException e) {
            LogX.e(TAG, e);
            return null;
        }
    }

    public static final Parcelable.Creator<LocationMessageJex> CREATOR = new Parcelable.Creator<LocationMessageJex>() {

        @Override
        public LocationMessageJex createFromParcel(Parcel in) {
            return new LocationMessageJex(in);
        }

        @Override
        public LocationMessageJex[] newArray(int size) {
            return new LocationMessageJex[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first, because the Parcel constructor calls super(in) before reading.
        // The four writes below must keep the order and types of the reads there.
        super.writeToParcel(dest, flags);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeInt(mapType);
    }

    @Override
    public String toString() {
        return "LocationMessageJex{" +
                "mLatitude=" + latitude +
                ", mLongitude=" + longitude +
                ", mAddress='" + address + '\'' +
                ", mMapType=" + mapType +
                '}';
    }

    public LocationMessageJex(Parcel in) {
        super(in);
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        mapType = in.readInt();
    }

    public LocationMessageJex() {
    }
}
