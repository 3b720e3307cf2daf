/*
 * Describes one logged-in device, filled either from a JSON object or from a Parcel. parseFromJson
 * creates an empty instance and delegates to populateFromJson, which maps six JSON keys onto the
 * fields through the setters. writeToParcel and the Parcel constructor share one fixed field order
 * that must stay in step when a field is added or moved.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DeviceEntity extends HttpEntity {

    public static final String TAG = DeviceEntity.class.getSimpleName();

    // 谨慎更新关键字名称
    private static final String PS_DEVICE_ID = "deviceId";
    private static final String PS_DEVICE_DESC = "deviceDesc";
    private static final String PS_RESOURCE = "resource";
    private static final String PS_LOGIN_TIME = "loginTime";
    private static final String PS_PLATFORM_VERSION = "platformVersion";
    private static final String PS_DEVICE_PLATFORM = "platform";

    public String deviceId;
    public String deviceDesc;
    public String resource;
    public long loginTime;
    public String platformVersion;
    public String platform;

    /**
     * Factory for one JSON object; a null argument causes a NullPointerException inside
     * populateFromJson.
     */
    public static DeviceEntity parseFromJson(final JSONObject jsonObject) {
        DeviceEntity entity = new DeviceEntity();
        entity.populateFromJson(jsonObject);
        return entity;
    }

    /**
     * Overwrites every field, even when its key is missing, because the opt methods never throw on
     * absent keys. optString gives an empty string for a missing key and optLong gives 0, so
     * {"deviceId":"d1"} yields deviceId "d1", empty strings for the other texts and loginTime 0.
     */
    public void populateFromJson(final JSONObject jsonObject) {
        setDeviceId(jsonObject.optString(PS_DEVICE_ID));
        setDeviceDesc(jsonObject.optString(PS_DEVICE_DESC));
        setResource(jsonObject.optString(PS_RESOURCE));
        // optLong also converts a numeric string, so "123" becomes 123; a value that is not a
        // number becomes 0.
        setLoginTime(jsonObject.optLong(PS_LOGIN_TIME));
        setPlatformVersion(jsonObject.optString(PS_PLATFORM_VERSION));
        setPlatform(jsonObject.optString(PS_DEVICE_PLATFORM));
    }

    public String getDeviceDesc() {
        return deviceDesc;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getPlatform() {
        return platform;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public String getResource() {
        return resource;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatformVersion(String platformVersion) {
        this.platformVersion = platformVersion;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    @Override
    public String toString() {
        return "DeviceEntity{" +
            "mDeviceId='" +
            deviceId +
            '\'' +
            ", mDeviceDesc='" +
            deviceDesc +
            '\'' +
            ", mResource='" +
            resource +
            '\'' +
            ", mLoginTime=" +
            loginTime +
            ", mPlatformVersion='" +
            platformVersion +
            '\'' +
            ", mPlatform='" +
            platform +
            '\'' +
            '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and a long, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order is deviceId, deviceDesc, resource, loginTime, platformVersion, platform; the
        // Parcel constructor reads in exactly this order, and any change must be made in both
        // places. writeString accepts null, so unset fields survive as null.
        super.writeToParcel(dest, flags);
        dest.writeString(deviceId);
        dest.writeString(deviceDesc);
        dest.writeString(resource);
        dest.writeLong(loginTime);
        dest.writeString(platformVersion);
        dest.writeString(platform);
    }

    public DeviceEntity() {
    }

    public DeviceEntity(Parcel in) {
        // The superclass data comes first in the parcel, so it must be read before the device
        // fields.
        super(in);
        deviceId = in.readString();
        deviceDesc = in.readString();
        resource = in.readString();
        loginTime = in.readLong();
        platformVersion = in.readString();
        platform = in.readString();
    }

    public static final Parcelable.Creator<DeviceEntity> CREATOR = new Parcelable.Creator<DeviceEntity>() {
        @Override
        public DeviceEntity createFromParcel(Parcel source) {
            return new DeviceEntity(source);
        }

        @Override
        public DeviceEntity[] newArray(int size) {
            return new DeviceEntity[size];
        }
    };
}
