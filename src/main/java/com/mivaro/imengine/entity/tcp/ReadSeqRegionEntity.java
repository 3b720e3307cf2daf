/*
 * Holds a session id and a read-region string and moves them through an Android Parcel.
 * writeToParcel writes sessionId and then readRegion, and the Parcel constructor reads them in the
 * same order, with CREATOR calling that constructor. readRegion is carried as an opaque string:
 * nothing here parses or checks its format.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Desc 已读序列区间
 */

public class ReadSeqRegionEntity extends ProtocolEntity {
    public String sessionId;
    public String readRegion;

    public ReadSeqRegionEntity() {}

    public ReadSeqRegionEntity(Parcel in) {
        // The order must match writeToParcel. Both fields are strings, so a swap would still parse
        // without error but would mix the two values up.
        sessionId = in.readString();
        readRegion = in.readString();
    }

    public String getReadRegion() {
        return readRegion;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setReadRegion(String readRegion) {
        this.readRegion = readRegion;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String toString() {
        // A null field prints as null, for example mSessionId=s1, mReadRegion=null.
        return String.format("mSessionId=%s, mReadRegion=%s", sessionId, readRegion);
    }

    public static final Parcelable.Creator<ReadSeqRegionEntity> CREATOR = new Parcelable.Creator<ReadSeqRegionEntity>() {
        @Override
        public ReadSeqRegionEntity createFromParcel(Parcel in) {
            return new ReadSeqRegionEntity(in);
        }

        @Override
        public ReadSeqRegionEntity[] newArray(int size) {
            return new ReadSeqRegionEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sessionId);
        dest.writeString(readRegion);
    }
}
