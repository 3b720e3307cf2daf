/*
 * Carries a room id and an integer room type through a Parcel, written as a string and then an
 * int. The private constructor behind CREATOR reads them back in that order.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description: 修改群类型实体
 */

@SuppressWarnings("unused")
public class MucChangeRoomTypeEntity extends ProtocolEntity {

    private String mRoomId;
    /**
     * Stored as a plain int with no range check, so any value that is set is written and read back
     * unchanged; it is 0 until set.
     */
    private int mRoomType;

    public MucChangeRoomTypeEntity() {
    }

    private MucChangeRoomTypeEntity(Parcel in) {
        this.mRoomId = in.readString();
        // readInt has to follow readString, because writeToParcel writes the string first.
        this.mRoomType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mRoomId);
        dest.writeInt(this.mRoomType);
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId(String roomId) {
        mRoomId = roomId;
    }

    public int getRoomType() {
        return mRoomType;
    }

    public void setRoomType(int roomType) {
        mRoomType = roomType;
    }

    @Override
    public String toString() {
        return String.format("mRoomId=%s, mRoomType=%d", mRoomId, mRoomType);
    }

    public static final Parcelable.Creator<MucChangeRoomTypeEntity> CREATOR = new Parcelable.Creator<MucChangeRoomTypeEntity>() {
        @Override
        public MucChangeRoomTypeEntity[] newArray(int size) {
            return new MucChangeRoomTypeEntity[size];
        }

        @Override
        public MucChangeRoomTypeEntity createFromParcel(Parcel in) {
            return new MucChangeRoomTypeEntity(in);
        }
    };
}
