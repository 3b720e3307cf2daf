/*
 * Carries a subscription notice made of two int codes, appType and type, and an appInfo string. It
 * moves through an Android Parcel in the order appType, type, appInfo.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订阅消息通知实体
 */
public class SubscriptionNotifyEntity extends ProtocolEntity {

    public int appType;
    /**
     * Its values are not defined in this class; it is passed through as received.
     */
    public int type;
    public String appInfo;

    public SubscriptionNotifyEntity() {
    }

    public String getAppInfo() {
        return appInfo;
    }

    public int getAppType() {
        return appType;
    }

    public int getType() {
        return type;
    }

    public void setAppInfo(String appInfo) {
        this.appInfo = appInfo;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return String.format("mAppType=%d, mType=%d, mAppInfo=%s", appType, type, appInfo);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints sit next to each other, so reading them in the wrong order in the Parcel
        // constructor would swap the codes without any error.
        dest.writeInt(this.appType);
        dest.writeInt(this.type);
        dest.writeString(this.appInfo);
    }

    public SubscriptionNotifyEntity(Parcel in) {
        this.appType = in.readInt();
        this.type = in.readInt();
        this.appInfo = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static creator by name; it rebuilds the notice through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SubscriptionNotifyEntity> CREATOR = new Parcelable.Creator<SubscriptionNotifyEntity>() {
        @Override
        public SubscriptionNotifyEntity createFromParcel(Parcel source) {
            return new SubscriptionNotifyEntity(source);
        }

        @Override
        public SubscriptionNotifyEntity[] newArray(int size) {
            return new SubscriptionNotifyEntity[size];
        }
    };
}
