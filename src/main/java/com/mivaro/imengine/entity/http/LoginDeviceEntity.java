/*
 * Holds one device login record (device name, type and version, city, time, IP, login type and
 * user id) and fills it either from a JSON object through parseFromJson and populateFromJson, or
 * from a Parcel through CREATOR. writeToParcel and the Parcel constructor write and read the eight
 * fields in one fixed order, so the two must always be changed together. The fields are public and
 * are also reached through plain getters and setters, and no value is checked.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 类功能描述：登录设备信息实体类
 */
public class LoginDeviceEntity implements Parcelable {
    public static final String TAG = LoginDeviceEntity.class.getSimpleName();

    // 设备名
    public String deviceName;

    // 设备类型
    public String deviceType;

    // 设备版本号
    public String deviceVersion;

    // 登录城市
    public String loginCity;

    // 登录时间
    public long loginDate;

    // 登录ip
    public String loginIP;

    // 登录类型
    public int loginType;

    /**
     * Filled from the JSON key "userId"; it is the last field written to and read from a Parcel.
     */
    public String userId;

    /**
     * Leaves every field at its Java default: strings null and numbers zero. parseFromJson relies
     * on this before it fills the fields.
     */
    public LoginDeviceEntity() {

    }

    /**
     * Precondition: json must not be null, because populateFromJson calls its methods directly.
     * Missing keys do not throw, since the opt getters give defaults; with no "loginDate" key, for
     * example, loginDate ends up 0.
     */
    public static LoginDeviceEntity parseFromJson(JSONObject json) {
        LoginDeviceEntity result = new LoginDeviceEntity();
        result.populateFromJson(json);
        return result;
    }

    /**
     * Overwrites all eight fields in place, so on a reused instance it replaces the values rather
     * than merging them. A key absent from json sets its field to the opt default instead of
     * keeping the old value.
     */
    public void populateFromJson(JSONObject json) {
        setDeviceName(json.optString("deviceName"));
        setDeviceType(json.optString("deviceType"));
        setDeviceVersion(json.optString("deviceVersion"));
        setLoginCity(json.optString("loginCity"));
        setLoginDate(json.optLong("loginDate"));
        setLoginIP(json.optString("loginIP"));
        setLoginType(json.optInt("loginType"));
        setUserId(json.optString("userId"));
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public void setDeviceVersion(String deviceVersion) {
        this.deviceVersion = deviceVersion;
    }

    public String getLoginCity() {
        return loginCity;
    }

    public void setLoginCity(String loginCity) {
        this.loginCity = loginCity;
    }

    public long getLoginDate() {
        return loginDate;
    }

    public void setLoginDate(long loginDate) {
        this.loginDate = loginDate;
    }

    public String getLoginIP() {
        return loginIP;
    }

    public void setLoginIP(String loginIP) {
        this.loginIP = loginIP;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("LoginDeviceEntity{");
        sb.append("mDeviceName='").append(deviceName).append('\'');
        sb.append(", mDeviceType='").append(deviceType).append('\'');
        sb.append(", mDeviceVersion='").append(deviceVersion).append('\'');
        sb.append(", mLoginCity='").append(loginCity).append('\'');
        sb.append(", mLoginDate='").append(loginDate).append('\'');
        sb.append(", mLoginIP='").append(loginIP).append('\'');
        sb.append(", mLoginType=").append(loginType);
        sb.append(", mUserId='").append(userId).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.deviceName);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceVersion);
        dest.writeString(this.loginCity);
        dest.writeLong(this.loginDate);
        dest.writeString(this.loginIP);
        dest.writeInt(this.loginType);
        dest.writeString(this.userId);
    }

    /**
     * Must mirror writeToParcel exactly. Reading loginDate with readInt instead of readLong, for
     * example, would misalign loginIP and every field after it.
     */
    public LoginDeviceEntity(Parcel in) {
        this.deviceName = in.readString();
        this.deviceType = in.readString();
        this.deviceVersion = in.readString();
        this.loginCity = in.readString();
        this.loginDate = in.readLong();
        this.loginIP = in.readString();
        this.loginType = in.readInt();
        this.userId = in.readString();
    }

    /**
     * Required by the Parcelable contract: the framework calls createFromParcel to rebuild an
     * instance and newArray to allocate typed arrays.
     */
    public static final Creator<LoginDeviceEntity> CREATOR = new Creator<LoginDeviceEntity>() {
        @Override
        public LoginDeviceEntity createFromParcel(Parcel source) {
            return new LoginDeviceEntity(source);
        }

        @Override
        public LoginDeviceEntity[] newArray(int size) {
            return new LoginDeviceEntity[size];
        }
    };
}
