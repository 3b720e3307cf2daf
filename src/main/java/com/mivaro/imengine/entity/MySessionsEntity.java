/*
 * Carries the session items of a whole session-list response together with one timestamp,
 * parcelled as the list followed by the long. Each MySessionItem is written by writeList through
 * its own Parcelable code. The private constructor reads the list with MySessionItem's class
 * loader so those items can be recreated.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * Define JSON protocol of entity for MY_SESSIONS request
 *
 */
public class MySessionsEntity extends ProtocolEntity {

    private ArrayList<MySessionItem> mSessionItems;

    private long mTimestamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // writeList writes a length and then each element. A null list is written as length -1 and
        // read back as null, and an empty list comes back as an empty ArrayList.
        dest.writeList(mSessionItems);
        dest.writeLong(mTimestamp);
    }

    public static final Creator<MySessionsEntity> CREATOR = new Creator<MySessionsEntity>() {

        public MySessionsEntity[] newArray(int size) {
            return new MySessionsEntity[size];
        }

        @Override
        public MySessionsEntity createFromParcel(Parcel source ) {
            return new MySessionsEntity(source);
        }
    };

    public MySessionsEntity() {
    }

    private MySessionsEntity( Parcel source ) {
        // The class loader lets the Parcel find MySessionItem's CREATOR for each element. The list
        // must be read before the timestamp because it was written first.
        mSessionItems = source.readArrayList(MySessionItem.class.getClassLoader());
        mTimestamp = source.readLong();
    }

    public ArrayList<MySessionItem> getSessionItems() {
        return mSessionItems;
    }

    public void setSessionItems( ArrayList<MySessionItem> sessionItems ) {
        mSessionItems = sessionItems;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp( long timestamp ) {
        mTimestamp = timestamp;
    }

    @Override
    public String toString() {
        return String.format("mSessionItems=%s ,mTimestamp=%s",mSessionItems,mTimestamp);
    }
}
