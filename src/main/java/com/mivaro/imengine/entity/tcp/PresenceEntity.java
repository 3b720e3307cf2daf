/*
 * Wraps a list of Presence items so they travel through an Android Parcel as one protocol entity.
 * writeToParcel writes the list with writeList, the Parcel constructor reads it back with
 * readArrayList, and CREATOR calls that constructor. There is no no-argument constructor, so
 * callers build an instance from a list, which may be null.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.entity.Presence;

import java.util.ArrayList;

/**
 * @Desc 在线状态
 */

public class PresenceEntity extends ProtocolEntity {
    public static final String TAG = PresenceEntity.class.getSimpleName();

    public ArrayList<Presence> items;

    public PresenceEntity(Parcel in) {
        // Presence's class loader lets readArrayList resolve the element class. The unchecked cast
        // is confined to a local declaration because the annotation cannot sit on an assignment.
        @SuppressWarnings("unchecked") ArrayList<Presence> items = in.readArrayList(Presence.class.getClassLoader());
        this.items = items;
    }

    public PresenceEntity(ArrayList<Presence> items) {
        this.items = items;
    }

    public ArrayList<Presence> getItems() {
        return items;
    }

    public void setItems(ArrayList<Presence> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        // Prints mItems= followed by the list's own toString, or mItems=null for a null list.
        return String.format("mItems=%s", items);
    }

    public static final Parcelable.Creator<PresenceEntity> CREATOR = new Parcelable.Creator<PresenceEntity>() {
        @Override
        public PresenceEntity createFromParcel(Parcel in) {
            return new PresenceEntity(in);
        }

        @Override
        public PresenceEntity[] newArray(int size) {
            return new PresenceEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(items);
    }
}
