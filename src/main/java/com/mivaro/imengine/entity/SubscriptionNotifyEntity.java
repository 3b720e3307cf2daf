/*
 * Holds two int codes, an app type and a type, plus an app info string, and copies them to and
 * from a Parcel in that order. The private constructor behind CREATOR must read in exactly that
 * order, because a Parcel carries no field names. No meaning is given to the int codes here;
 * callers set and read them through plain accessors.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Subscription notification entity
 */
public class SubscriptionNotifyEntity extends ProtocolEntity {

    /**
     * Stays 0 when the object is built with the no-arg constructor and never set.
     */
    private int mAppType;
    private int mType;
    private String mAppInfo;

    public SubscriptionNotifyEntity() {
        super();
    }

    private SubscriptionNotifyEntity(Parcel source) {
        mAppType = source.readInt();
        mType = source.readInt();
        // mAppInfo may be null; readString returns null for a null written by writeString.
        mAppInfo = source.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mAppType);
        dest.writeInt(mType);
        dest.writeString(mAppInfo);
    }

    public int getAppType() {
        return this.mAppType;
    }

    public void setAppType(int appType) {
        this.mAppType = appType;
    }

    public int getType() {
        return this.mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getAppInfo() {
        return this.mAppInfo;
    }

    public void setAppInfo(String appInfo) {
        this.mAppInfo = appInfo;
    }

    @Override
    public String toString() {
        // A fresh object prints "mAppType=0, mType=0, mAppInfo=null".
        return String.format("mAppType=%d, mType=%d, mAppInfo=%s", mAppType, mType, mAppInfo);
    }

    public static final Parcelable.Creator<SubscriptionNotifyEntity> CREATOR = new Parcelable.Creator<SubscriptionNotifyEntity>() {

        @Override
        public SubscriptionNotifyEntity[] newArray(int size) {
            return new SubscriptionNotifyEntity[size];
        }

        @Override
        public SubscriptionNotifyEntity createFromParcel(Parcel source) {
            return new SubscriptionNotifyEntity(source);
        }
    };
}
