/*
 * Returns the identifier of a newly created room, holding a single string that is written to and
 * read from a Parcel.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建房间返回
 */
public class CreateRoomEntity extends ProtocolEntity {

    private String mRoomJid;

    public CreateRoomEntity() {
    }

    private CreateRoomEntity(Parcel source) {
        // Mirrors the single writeString in writeToParcel; a null identifier survives the round
        // trip as null.
        mRoomJid = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRoomJid);
    }

    public String getRoomJid() {
        return mRoomJid;
    }

    public void setRoomJid(String roomJid) {
        mRoomJid = roomJid;
    }

    @Override
    public String toString() {
        return String.format("mRoomJid=%s", mRoomJid);
    }

    public static final Parcelable.Creator<CreateRoomEntity> CREATOR = new Parcelable.Creator<CreateRoomEntity>() {
        @Override
        public CreateRoomEntity[] newArray(int size) {
            return new CreateRoomEntity[size];
        }
        @Override
        public CreateRoomEntity createFromParcel(Parcel source) {
            return new CreateRoomEntity(source);
        }
    };
}
