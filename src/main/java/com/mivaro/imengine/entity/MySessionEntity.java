/*
 * Wraps one MySessionItem so it can travel as a ProtocolEntity. The item is written with
 * writeParcelable and read back with MySessionItem's class loader, so the nested item keeps its
 * own field layout.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;

/**
 * Define JSON protocol of entity for my.session request
 *
 */
public class MySessionEntity extends ProtocolEntity {

    private MySessionItem mSessionItem;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // writeParcelable writes the item's class name before its data, and writes a null marker
        // when no item is set. An unset item therefore comes back as null.
        dest.writeParcelable(mSessionItem, flags);
    }

    public static final Creator<MySessionEntity> CREATOR = new Creator<MySessionEntity>() {

        public MySessionEntity[] newArray(int size) {
            return new MySessionEntity[size];
        }

        @Override
        public MySessionEntity createFromParcel(Parcel source ) {
            return new MySessionEntity(source);
        }
    };

    public MySessionEntity() {

    }

    private MySessionEntity( Parcel source ) {
        // The class loader lets the Parcel find MySessionItem's CREATOR to rebuild the item.
        mSessionItem = source.readParcelable(MySessionItem.class.getClassLoader());
    }

    public MySessionItem getSessionItem() {
        return mSessionItem;
    }

    public void setSessionItem( MySessionItem sessionItem ) {
        mSessionItem = sessionItem;
    }

    @Override
    public String toString() {
        return String.format("mSessionItem=%s", mSessionItem);
    }

}
