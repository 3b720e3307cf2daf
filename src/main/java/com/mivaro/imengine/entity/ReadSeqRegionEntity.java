/*
 * Pairs a session id with a read-region string and parcels them as two strings, session id first.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;

/**
 * Define JSON protocol of entity for READ_SEQUENCE_REGION request
 *
 */
public class ReadSeqRegionEntity extends ProtocolEntity {

    private String mSessionId;
    private String mReadRegion;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // A new field has to be appended here and read at the same point in the private
        // constructor. Both existing fields are strings, so a misordered read would not fail; it
        // would silently mix up the values.
        dest.writeString(mSessionId);
        dest.writeString(mReadRegion);
    }

    public static final Creator<ReadSeqRegionEntity> CREATOR = new Creator<ReadSeqRegionEntity>() {
        @Override
        public ReadSeqRegionEntity[] newArray( int size ) {
            return new ReadSeqRegionEntity[size];
        }

        @Override
        public ReadSeqRegionEntity createFromParcel( Parcel source ) {
            return new ReadSeqRegionEntity(source);
        }
    };

    public ReadSeqRegionEntity() {
    }

    private ReadSeqRegionEntity( Parcel source ) {
        mSessionId = source.readString();
        mReadRegion = source.readString();
    }

    public String getSessionId() {
        return mSessionId;
    }

    public void setSessionId( String sessionId ) {
        mSessionId = sessionId;
    }

    public String getReadRegion() {
        return mReadRegion;
    }

    @Override
    public String toString() {
        // Null fields print as "null". The read region is printed exactly as stored, with no
        // parsing.
        return String.format("mSessionId=%s, mReadRegion=%s", mSessionId, mReadRegion);
    }

    public void setReadRegion( String readRegion ) {
        this.mReadRegion = readRegion;
    }
}
