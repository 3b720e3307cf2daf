/*
 * Holds two lists of strings, chatDisableList and chatEnableList, plus a version number, and
 * passes them through Parcel. The lists are written with writeList and rebuilt with readArrayList,
 * and the long version comes last. Either list may be null, because Parcel records a null list and
 * reads it back as null.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RoomIdChatStatusEntity extends ProtocolEntity {
    public ArrayList<String> chatDisableList;
    public ArrayList<String> chatEnableList;
    /**
     * Written after both lists, so it is read only once both have been consumed.
     */
    public long version;

    public RoomIdChatStatusEntity() {
    }

    public ArrayList<String> getChatDisableList() {
        return chatDisableList;
    }

    public void setChatDisableList(ArrayList<String> chatDisableList) {
        this.chatDisableList = chatDisableList;
    }

    public ArrayList<String> getChatEnableList() {
        return chatEnableList;
    }

    public void setChatEnableList(ArrayList<String> chatEnableList) {
        this.chatEnableList = chatEnableList;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "RoomIdChatStatusEntity{" +
                "mChatDisableList=" + chatDisableList +
                ", mChatEnableList=" + chatEnableList +
                ", mVersion=" + version +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each element with a type tag. The two lists and the version must
        // therefore be read back in exactly this order.
        dest.writeList(this.chatDisableList);
        dest.writeList(this.chatEnableList);
        dest.writeLong(this.version);
    }

    public RoomIdChatStatusEntity(Parcel in) {
        // The result is a new ArrayList built from the parcel, not the instance that was written.
        // An empty list comes back empty.
        this.chatDisableList = in.readArrayList(String.class.getClassLoader());
        this.chatEnableList = in.readArrayList(String.class.getClassLoader());
        this.version = in.readLong();
    }

    public static final Parcelable.Creator<RoomIdChatStatusEntity> CREATOR = new Parcelable.Creator<RoomIdChatStatusEntity>() {
        @Override
        public RoomIdChatStatusEntity createFromParcel(Parcel source) {
            return new RoomIdChatStatusEntity(source);
        }

        @Override
        public RoomIdChatStatusEntity[] newArray(int size) {
            return new RoomIdChatStatusEntity[size];
        }
    };
}
