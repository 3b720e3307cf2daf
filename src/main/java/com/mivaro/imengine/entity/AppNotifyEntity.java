/*
 * Holds an application push notice made of an application code and a version number, and moves
 * both through a Parcel in the same order: the string first, then the long.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 应用在线推送通知
 */
public class AppNotifyEntity extends ProtocolEntity {

    /**
     *  应用ID
     */
    private String mAppCode;
    /**
     *  版本号
     */
    private long mVersion;

    public AppNotifyEntity() {

    }

    /**
     * Must read in the order writeToParcel writes, code string then version long. A fresh instance
     * instead has a null code and version 0.
     */
    private AppNotifyEntity(Parcel in) {
        this.mAppCode = in.readString();
        this.mVersion = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAppCode);
        dest.writeLong(mVersion);
    }

    /**
     * Creator used when unmarshalling; each call builds a new instance from the Parcel's current
     * read position.
     */
    public static final Parcelable.Creator<AppNotifyEntity> CREATOR = new Parcelable.Creator<AppNotifyEntity>() {
        @Override
        public AppNotifyEntity createFromParcel(Parcel in) {
            return new AppNotifyEntity(in);
        }

        @Override
        public AppNotifyEntity[] newArray(int size) {
            return new AppNotifyEntity[size];
        }
    };

    public String getAppCode() {
        return mAppCode;
    }

    public void setAppCode(String appCode) {
        mAppCode = appCode;
    }

    public long getVersion() {
        return mVersion;
    }

    public void setVersion(long version) {
        mVersion = version;
    }

    @Override
    public String toString() {
        return String.format("mAppCode=%s, mVersion=%d", mAppCode, mVersion);
    }
}
