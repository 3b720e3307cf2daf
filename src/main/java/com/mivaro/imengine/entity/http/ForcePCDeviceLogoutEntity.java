/*
 * Result of a forced logout of a PC device, holding one result code on top of HttpEntity's data.
 * The code is copied through a Parcel, and CREATOR rebuilds instances from it.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 强制 PC 设备登出返回结果实体类
 */
public class ForcePCDeviceLogoutEntity extends HttpEntity {

    public int mCode;

    public ForcePCDeviceLogoutEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    @Override
    public String toString() {
        return "ForcePCDeviceLogoutEntity{" + "mCode=" + mCode + "}";
    }

    /**
     * The code is written after the parent's data, matching the read order of the Parcel
     * constructor. Any new field must be appended to both methods in the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
    }

    public ForcePCDeviceLogoutEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Creator<ForcePCDeviceLogoutEntity> CREATOR =
            new Creator<ForcePCDeviceLogoutEntity>() {
                public ForcePCDeviceLogoutEntity createFromParcel(Parcel source) {
                    return new ForcePCDeviceLogoutEntity(source);
                }

                public ForcePCDeviceLogoutEntity[] newArray(int size) {
                    return new ForcePCDeviceLogoutEntity[size];
                }
            };

}
