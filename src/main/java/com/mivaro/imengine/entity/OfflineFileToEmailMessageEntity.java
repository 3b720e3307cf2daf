/*
 * Holds a sender JID, a timestamp, an integer code and a map from string keys to long values, and
 * moves them through a Parcel in that fixed order. The map goes out with writeMap and comes back
 * with readHashMap, so its entries travel as generic Parcel values rather than in a typed layout.
 * The public no-arg constructor with the setters builds instances.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;

import java.util.HashMap;

/**
 * Define JSON protocol of entity for OFFLINE_FILE_TO_EMAIL_MESSAGE request
 *
 */
public class OfflineFileToEmailMessageEntity extends ProtocolEntity{

    private static final String TAG = OfflineFileToEmailMessageEntity.class.getSimpleName();

    private String mSenderJid;
    private long mTimestamp;
    private int mCode;
    private HashMap<String, Long> mFiles;

    @Override
    public String toString() {
        // Both long and int fields print through %d. A null map prints as "null".
        return String.format("mSenderJid=%s, mTimestamp=%d, mCode=%d, mFiles=%s", mSenderJid, mTimestamp, mCode, mFiles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString(mSenderJid);
        dest.writeLong(mTimestamp);
        dest.writeInt(mCode);
        // writeMap stores the entry count and then each key and value by runtime type. A null map
        // comes back as null from readHashMap, and the map must stay last to match the read order.
        dest.writeMap(mFiles);
    }

    public OfflineFileToEmailMessageEntity() {
    }

    private OfflineFileToEmailMessageEntity( Parcel source ) {
        mSenderJid = source.readString();
        mTimestamp = source.readLong();
        mCode = source.readInt();
        // String keys and Long values are platform types, so the loader passed here does not need
        // to know any app class to read them.
        mFiles = source.readHashMap(HashMap.class.getClassLoader());
    }

    public static final Creator<OfflineFileToEmailMessageEntity> CREATOR = new Creator<OfflineFileToEmailMessageEntity>() {
        @Override
        public OfflineFileToEmailMessageEntity[] newArray( int size ) {
            return new OfflineFileToEmailMessageEntity[size];
        }

        @Override
        public OfflineFileToEmailMessageEntity createFromParcel( Parcel in ) {
            return new OfflineFileToEmailMessageEntity(in);
        }
    };

    public String getSenderJid() {
        return mSenderJid;
    }

    public void setSenderJid( String senderJid ) {
        mSenderJid = senderJid;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp( long timestamp ) {
        mTimestamp = timestamp;
    }

    public int getCode() {
        return mCode;
    }

    public void setCode( int code ) {
        this.mCode = code;
    }

    public HashMap<String, Long> getFiles() {
        return mFiles;
    }

    public void setFiles( HashMap<String, Long> files ) {
        this.mFiles = files;
    }
}
