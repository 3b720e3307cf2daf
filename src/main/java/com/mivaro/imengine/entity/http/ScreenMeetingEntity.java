/*
 * Describes a screen-casting device entry that pairs a meeting name with a device MAC address. The
 * entry can be parcelled, and both strings are written and read in the same order: the name first,
 * then the MAC.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 投屏设备实体类
 */
public class ScreenMeetingEntity implements Parcelable {
    //会议名称
    public String meetingName;
    //设备Mac
    public String deviceMac;

    public ScreenMeetingEntity() {
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public void setMeetingName(String meetingName) {
        this.meetingName = meetingName;
    }

    @Override
    public String toString() {
        // The labels are mMeetingName and mDeviceMac, although the fields are named meetingName
        // and deviceMac, so a search through logs should use the labels shown here.
        return "ScreenMeetingEntity{" +
                "mMeetingName='" + meetingName + '\'' +
                ", mDeviceMac='" + deviceMac +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Either string may be null, because writeString and readString carry null through
        // unchanged.
        dest.writeString(this.meetingName);
        dest.writeString(this.deviceMac);
    }

    public ScreenMeetingEntity(Parcel in) {
        this.meetingName = in.readString();
        this.deviceMac = in.readString();
    }

    /**
     * Rebuilds the entry from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<ScreenMeetingEntity> CREATOR = new Parcelable.Creator<ScreenMeetingEntity>() {
        @Override
        public ScreenMeetingEntity createFromParcel(Parcel source) {
            return new ScreenMeetingEntity(source);
        }

        @Override
        public ScreenMeetingEntity[] newArray(int size) {
            return new ScreenMeetingEntity[size];
        }
    };
}
