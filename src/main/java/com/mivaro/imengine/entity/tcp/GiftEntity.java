/*
 * Holds one gift record (a timestamp, sender id and name, a photo string, a gift type and a sum)
 * as a mutable bean that can travel between Android components as a Parcel. The Parcel constructor
 * reads the six fields in exactly the order writeToParcel writes them. CREATOR routes Android's
 * unparceling to that constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File description:
 * 礼物实体类
 */

public class GiftEntity implements Parcelable {

    public long mTimestamp;

    public String mSenderId;

    public String mSenderName;

    public String mPhoto;

    public int mGiftType;

    public int mSum;

    /**
     * Leaves the strings null and the numbers zero; callers fill them through the setters or
     * directly, since every field is public.
     */
    public GiftEntity() {
    }

    public int getGiftType() {
        return mGiftType;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public String getSenderId() {
        return mSenderId;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public int getSum() {
        return mSum;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setGiftType(int giftType) {
        mGiftType = giftType;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    public void setSenderId(String senderId) {
        mSenderId = senderId;
    }

    public void setSenderName(String senderName) {
        mSenderName = senderName;
    }

    public void setSum(int sum) {
        mSum = sum;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        return "GiftEntity{" +
                "mTimestamp=" + mTimestamp +
                ", mSenderId='" + mSenderId + '\'' +
                ", mSenderName='" + mSenderName + '\'' +
                ", mPhoto='" + mPhoto + '\'' +
                ", mGiftType=" + mGiftType +
                ", mSum=" + mSum +
                '}';
    }

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the parcel layout. Adding, removing or reordering a write needs
        // the same change in the Parcel constructor, or each later field is read from the wrong
        // position.
        dest.writeLong(this.mTimestamp);
        dest.writeString(this.mSenderId);
        dest.writeString(this.mSenderName);
        dest.writeString(this.mPhoto);
        dest.writeInt(this.mGiftType);
        dest.writeInt(this.mSum);
    }

    /**
     * Mirrors writeToParcel step by step: a long, three strings, then two ints. A string written
     * as null reads back as null.
     */
    public GiftEntity(Parcel in) {
        this.mTimestamp = in.readLong();
        this.mSenderId = in.readString();
        this.mSenderName = in.readString();
        this.mPhoto = in.readString();
        this.mGiftType = in.readInt();
        this.mSum = in.readInt();
    }

    /**
     * Android looks this field up by name to rebuild instances, so it must stay public, static and
     * named CREATOR; newArray only allocates an empty typed array.
     */
    public static final Creator<GiftEntity> CREATOR = new Creator<GiftEntity>() {
        @Override
        public GiftEntity createFromParcel(Parcel source) {
            return new GiftEntity(source);
        }

        @Override
        public GiftEntity[] newArray(int size) {
            return new GiftEntity[size];
        }
    };
}
