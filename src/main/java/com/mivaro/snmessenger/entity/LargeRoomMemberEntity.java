/*
 * Pairs a LargeRoomMemberBx with an online status and a member type code, and parcels all three.
 * The type codes are the four TYPE_ constants, with values 1 to 4. A new entity starts as
 * TYPE_COLLEAGUE with online status 8. writeToParcel and the Parcel constructor, reached through
 * CREATOR, must keep the same field order.
 */
package com.mivaro.snmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.ext.LargeRoomMemberBx;

/**
 * 大房间成员实体
 */
public class LargeRoomMemberEntity implements Parcelable {

    /**
     * setType does not check that its argument is one of these four codes.
     */
    public static final int TYPE_COLLEAGUE = 1;
    public static final int TYPE_FRIEND = 2;
    public static final int TYPE_OUTER = 4;
    public static final int TYPE_PARTNERSHIP = 3;//合作伙伴
    private LargeRoomMemberBx mLargeRoomMemberBx;
    /**
     * The default of 8 applies only with the no-arg constructor; the Parcel constructor overwrites
     * it with the stored int.
     */
    private int mOnlineStatus = 8;
    /**
     * New entities count as colleagues until setType is called.
     */
    private int mType = TYPE_COLLEAGUE;

    public LargeRoomMemberEntity() {}

    public int getOnlineStatus() {
        return mOnlineStatus;
    }

    public LargeRoomMemberBx getRoomMemberBx() {
        return mLargeRoomMemberBx;
    }

    public int getType() {
        return mType;
    }

    public void setOnlineStatus(int onlineStatus) {
        mOnlineStatus = onlineStatus;
    }

    public void setRoomMemberBx(LargeRoomMemberBx largeRoomMemberBx) {
        mLargeRoomMemberBx = largeRoomMemberBx;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "LargeRoomMemberEntity{" +
                "mLargeRoomMemberBx=" + mLargeRoomMemberBx +
                ", mOnlineStatus=" + mOnlineStatus +
                ", mType=" + mType +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the nested object, then the status, then the type, and the reader expects
        // exactly this.
        dest.writeParcelable(this.mLargeRoomMemberBx, flags);
        dest.writeInt(this.mOnlineStatus);
        dest.writeInt(this.mType);
    }

    public LargeRoomMemberEntity(Parcel in) {
        this.mLargeRoomMemberBx = in.readParcelable(LargeRoomMemberBx.class.getClassLoader());
        // Both ints are read in write order. Swapping these two lines would exchange status and
        // type without any error, because both are plain ints.
        this.mOnlineStatus = in.readInt();
        this.mType = in.readInt();
    }

    public static final Parcelable.Creator<LargeRoomMemberEntity> CREATOR = new Parcelable.Creator<LargeRoomMemberEntity>() {
        @Override
        public LargeRoomMemberEntity createFromParcel(Parcel source) {
            return new LargeRoomMemberEntity(source);
        }

        @Override
        public LargeRoomMemberEntity[] newArray(int size) {
            return new LargeRoomMemberEntity[size];
        }
    };
}
