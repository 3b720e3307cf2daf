/*
 * Carries a room ID and a numeric room type, with plain accessors. Both pass through an Android
 * Parcel, the string before the int. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 切换聊天室类型
 */
public class MucChangeRoomTypeEntity extends ProtocolEntity {
    /** 聊天室ID */
    public String roomId;

    /** 聊天室类型 */
    public int roomType;

    public String getRoomId() {
        return roomId;
    }

    /**
     * The type is a bare int; this class puts no limit on its range.
     */
    public int getRoomType() {
        return roomType;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @Override
    public String toString() {
        // Formats only the two fields, without the class name. For example, roomId "r1" and
        // roomType 2 give "mRoomId=r1, mRoomType=2".
        return String.format("mRoomId=%s, mRoomType=%d", roomId, roomType);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string is written first and the int second, matching the read order below.
        dest.writeString(this.roomId);
        dest.writeInt(this.roomType);
    }

    public MucChangeRoomTypeEntity() {
    }

    public MucChangeRoomTypeEntity(Parcel in) {
        // Reads the ID, then the type, in the written order.
        this.roomId = in.readString();
        this.roomType = in.readInt();
    }

    /**
     * Parcelable requires this static field to rebuild instances and typed arrays.
     */
    public static final Parcelable.Creator<MucChangeRoomTypeEntity> CREATOR = new Parcelable.Creator<MucChangeRoomTypeEntity>() {
        @Override
        public MucChangeRoomTypeEntity createFromParcel(Parcel source) {
            return new MucChangeRoomTypeEntity(source);
        }

        @Override
        public MucChangeRoomTypeEntity[] newArray(int size) {
            return new MucChangeRoomTypeEntity[size];
        }
    };
}
