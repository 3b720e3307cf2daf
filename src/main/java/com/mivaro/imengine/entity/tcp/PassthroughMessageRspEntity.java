/*
 * Carries a single long timestamp, as the reply to a passthrough message, through an Android
 * Parcel. writeToParcel writes the one long and the Parcel constructor reads it back. CREATOR
 * calls that constructor to rebuild instances.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc 透传消息回执
 */

public class PassthroughMessageRspEntity extends ProtocolEntity {
    public static final String TAG = PassthroughMessageRspEntity.class.getSimpleName();

    public long timestamp;

    /**
     * timestamp stays 0 until setTimestamp is called or the field is assigned.
     */
    public PassthroughMessageRspEntity() {}

    public PassthroughMessageRspEntity(Parcel in) {
        // Reads one long, matching the single writeLong in writeToParcel. The value is taken as
        // is, with no range check.
        timestamp = in.readLong();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "PassthroughMessageRspEntity{" +
                "mTimestamp=" + timestamp +
                '}';
    }

    public static final Parcelable.Creator<PassthroughMessageRspEntity> CREATOR = new Parcelable.Creator<PassthroughMessageRspEntity>() {
        @Override
        public PassthroughMessageRspEntity createFromParcel(Parcel in) {
            return new PassthroughMessageRspEntity(in);
        }

        @Override
        public PassthroughMessageRspEntity[] newArray(int size) {
            return new PassthroughMessageRspEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
    }
}
