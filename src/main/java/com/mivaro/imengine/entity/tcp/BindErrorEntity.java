/*
 * Describes a failed bind: a numeric code, a message and details of a device (id, description,
 * platform, version). All six fields are public and mutable. The Parcel form is the int code
 * followed by the five strings in declaration order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;

public class BindErrorEntity extends ProtocolEntity {

    public int code;
    public String message;
    public String deviceId;
    public String deviceDesc;
    public String platform;
    public String version;

    /**
     * Leaves code at 0 and every string null.
     */
    public BindErrorEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getDeviceDesc() {
        return deviceDesc;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getMessage() {
        return message;
    }

    public String getPlatform() {
        return platform;
    }

    public String getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDeviceDesc(String deviceDesc) {
        this.deviceDesc = deviceDesc;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // String.format renders a null string as the text null, so the log line is still produced
        // for an empty entity.
        return String.format("mCode=%d, mMessage=%s, mDeviceId=%s, mDeviceDesc=%s, mPlatform=%s, mVersion=%s",  code, message, deviceId, deviceDesc, platform, version);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes code first, then the five strings. The Parcel constructor reads them in this same
        // order, so a new field must be added at the same position in both.
        out.writeInt(code);
        out.writeString(message);
        out.writeString(deviceId);
        out.writeString(deviceDesc);
        out.writeString(platform);
        out.writeString(version);
    }

    public static final Creator<BindErrorEntity> CREATOR = new Creator<BindErrorEntity>() {

        @Override
        public BindErrorEntity createFromParcel(Parcel in) {
            return new BindErrorEntity(in);
        }

        @Override
        public BindErrorEntity[] newArray(int size) {
            return new BindErrorEntity[size];
        }
    };

    public BindErrorEntity(Parcel in) {
        code = in.readInt();
        message = in.readString();
        deviceId = in.readString();
        deviceDesc = in.readString();
        platform = in.readString();
        version = in.readString();
    }
}
