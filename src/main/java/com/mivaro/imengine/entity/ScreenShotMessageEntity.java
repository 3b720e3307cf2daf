/*
 * Holds a sender JID string and a long timestamp and copies both to and from a Parcel.
 * writeToParcel writes the string and then the long, and the private constructor reached through
 * CREATOR reads them in that same order. Both fields are set only through the setters or the
 * parcel.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Screen shot message entity
 */
public class ScreenShotMessageEntity extends ProtocolEntity {

    private static final String TAG = ScreenShotMessageEntity.class.getSimpleName();

    private String mSenderJid;
    private long mTimestamp;

    /**
     * Leaves mSenderJid null and mTimestamp 0 until the setters run; writeString accepts the null.
     */
    public ScreenShotMessageEntity() {
    }

    private ScreenShotMessageEntity(Parcel source) {
        // Reads in exactly the order writeToParcel writes; swapping the two calls would misread
        // the long as string data.
        mSenderJid = source.readString();
        mTimestamp = source.readLong();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSenderJid);
        dest.writeLong(mTimestamp);
    }

    public String getSenderJid() {
        return this.mSenderJid;
    }

    public void setSenderJid(String senderJid) {
        this.mSenderJid = senderJid;
    }

    public long getTimestamp() {
        return this.mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        return String.format("mSenderJid=%s, mTimestamp=%d", mSenderJid, mTimestamp);
    }

    public static final Parcelable.Creator<ScreenShotMessageEntity> CREATOR = new Parcelable.Creator<ScreenShotMessageEntity>() {

        @Override
        public ScreenShotMessageEntity[] newArray(int size) {
            return new ScreenShotMessageEntity[size];
        }

        @Override
        public ScreenShotMessageEntity createFromParcel(Parcel source) {
            return new ScreenShotMessageEntity(source);
        }

    };
}
