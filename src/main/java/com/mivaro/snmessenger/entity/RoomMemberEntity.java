package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.RoomMemberBx;

/**
 * 群成员实体类
 */

public class RoomMemberEntity implements Parcelable {
    private RoomMemberBx mRoomMember;
    /**
     * The default 8 applies only to instances from the no-arg constructor. The Parcel constructor
     * overwrites it with whatever was written.
     */
    private int mOnlineStatus = 8;
    /**
     * Defaults to TYPE_COLLEAGUE. setType stores any int unchanged, including values outside the
     * TYPE_* range of 1 to 5.
     */
    private int mType = TYPE_COLLEAGUE;

    public static final int TYPE_COLLEAGUE = 1;
    public static final int TYPE_FRIEND = 2;
    public static final int TYPE_PARTNERSHIP = 3;
    public static final int TYPE_OUTER = 4;
    public static final int TYPE_PERSONAL = 5;

    public RoomMemberBx getRoomMember() {
        return mRoomMember;
    }

    public int getOnlineStatus() {
        return mOnlineStatus;
    }

    public int getType() {
        return mType;
    }

    public void setRoomMember(RoomMemberBx roomMember) {
        mRoomMember = roomMember;
    }

    public void setOnlineStatus(int onlineStatus) {
        mOnlineStatus = onlineStatus;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "RoomMemberEntity{" +
                "mRoomMember=" + mRoomMember +
                ", mOnlineStatus=" + mOnlineStatus +
                ", mType=" + mType +
                '}';
    }

    public RoomMemberEntity() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Member first, then online status, then type. The private Parcel constructor reads the
        // same three values in the same order.
        dest.writeParcelable(mRoomMember, flags);
        dest.writeInt(mOnlineStatus);
        dest.writeInt(mType);
    }

    /**
     * Private, so only CREATOR can build an instance from a parcel.
     */
    private RoomMemberEntity(Parcel src) {
        // RoomMemberBx's class loader is used to resolve the nested parcelable. A null member
        // comes back null.
        mRoomMember = src.readParcelable(RoomMemberBx.class.getClassLoader());
        mOnlineStatus = src.readInt();
        mType = src.readInt();
    }

    public static final Parcelable.Creator<RoomMemberEntity> CREATOR
            = new Parcelable.Creator<RoomMemberEntity>() {
        /**
         * Create a new instance of the Parcelable class, instantiating it
         * from the given Parcel whose data had previously been written by
         * {@link Parcelable#writeToParcel Parcelable.writeToParcel()}.
         * @param source The Parcel to read the object's data from.
         * @return Returns a new instance of the Parcelable class.
         */
        @Override
        public RoomMemberEntity createFromParcel(Parcel source) {
            return new RoomMemberEntity(source);
        }

        /**
         * Create a new array of the Parcelable class.
         *
         * @param size Size of the array.
         * @return Returns an array of the Parcelable class, with every entry
         * initialized to null.
         */
        @Override
        public RoomMemberEntity[] newArray(int size) {
            return new RoomMemberEntity[size];
        }
    };
}
