/*
 * Wraps a room to-do completion notice with a message id so both travel as one Android Parcelable.
 * The parcel holds the id string first and then the nested notice, which is written with
 * writeParcelable and read back with readParcelable in the same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p>
 * 群组待办完成列表message层
 */
public class RoomToDoCompleteMessageEntity extends ProtocolEntity {
    public static final String tag = RoomToDoCompleteMessageEntity.class.getSimpleName();

    /**  消息id  */
    public String mId;

    public RoomToDoCompleteNotifyEntity mRoomToDoCompleteNotifyEntity;


    public RoomToDoCompleteMessageEntity() {}

    public RoomToDoCompleteMessageEntity(Parcel in) {
        mId = in.readString();
        // The notice's class loader lets readParcelable find the CREATOR of
        // RoomToDoCompleteNotifyEntity. A notice written as null reads back as null.
        mRoomToDoCompleteNotifyEntity = in.readParcelable(RoomToDoCompleteNotifyEntity.class.getClassLoader());
    }

    public String getId() {
        return mId;
    }

    public RoomToDoCompleteNotifyEntity getRoomToDoCompleteNotifyEntity() {
        return mRoomToDoCompleteNotifyEntity;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setRoomToDoCompleteNotifyEntity(RoomToDoCompleteNotifyEntity roomToDoCompleteNotifyEntity) {
        mRoomToDoCompleteNotifyEntity = roomToDoCompleteNotifyEntity;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RoomToDoCompleteMessageEntity{");
        sb.append("mId='").append(mId).append('\'');
        // Relies on the nested notice's own toString, so its fields appear inline.
        sb.append(", mRoomToDoCompleteNotifyEntity=").append(mRoomToDoCompleteNotifyEntity);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        // Writes the nested notice's class name and then its own fields, passing the flags through
        // unchanged.
        dest.writeParcelable(mRoomToDoCompleteNotifyEntity, flags);
    }

    public static final Parcelable.Creator<RoomToDoCompleteMessageEntity> CREATOR = new Parcelable.Creator<RoomToDoCompleteMessageEntity>() {
        @Override
        public RoomToDoCompleteMessageEntity createFromParcel(Parcel in) {
            return new RoomToDoCompleteMessageEntity(in);
        }

        @Override
        public RoomToDoCompleteMessageEntity[] newArray(int size) {
            return new RoomToDoCompleteMessageEntity[size];
        }
    };
}
