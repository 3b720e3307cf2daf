/*
 * Reports the unread state of the circle feed: the total unread count and an image ID for the
 * avatar of the newest unread post, passed through a Parcel as an int and then a string.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圈子未读通知
 */
public class DynamicStatusNotifyEntity extends ProtocolEntity {

    /**
     * 总未读数
     */
    private int mCount;
    /**
     * 最新未读动态的头像
     */
    private String mImgId;

    public DynamicStatusNotifyEntity() {

    }

    private DynamicStatusNotifyEntity(Parcel in) {
        // Reads the count first and the image ID second, matching writeToParcel; swapping them
        // would misread the int from string data.
        this.mCount = in.readInt();
        this.mImgId = in.readString();
    }

    public static final Parcelable.Creator<DynamicStatusNotifyEntity> CREATOR = new Parcelable.Creator<DynamicStatusNotifyEntity>() {
        @Override
        public DynamicStatusNotifyEntity createFromParcel(Parcel in) {
            return new DynamicStatusNotifyEntity(in);
        }

        @Override
        public DynamicStatusNotifyEntity[] newArray(int size) {
            return new DynamicStatusNotifyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCount);
        dest.writeString(mImgId);
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Stored as given; nothing here bounds it, and a fresh instance holds 0.
     */
    public void setCount(int count) {
        mCount = count;
    }

    public String getImgId() {
        return mImgId;
    }

    public void setImgId(String imgId) {
        mImgId = imgId;
    }

    @Override
    public String toString() {
        return String.format("mCount=%d, mImgId=%s", mCount, mImgId);
    }
}
