/*
 * Holds the list of RoomNoticeBean values for a room-notice-id response and parcels it as one
 * list. Each bean is written by writeList through its own Parcelable code. It is read back with
 * RoomNoticeBean's class loader so the Parcel can find that class's CREATOR.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;

import com.mivaro.imengine.model.RoomNoticeBean;

import java.util.ArrayList;

/**
 * Define JSON protocol of entity for ROOM_NOTICE_ID_REQ request
 *
 */
public class RoomNoticeIdRspEntity extends ProtocolEntity {

    private static final String TAG = RoomNoticeIdRspEntity.class.getSimpleName();

    private ArrayList<RoomNoticeBean> mRoomNoticeBeans;

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // A null list comes back as null, and an empty list comes back as an empty ArrayList. The
        // list is the only value in this parcel.
        dest.writeList(mRoomNoticeBeans);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RoomNoticeIdRspEntity> CREATOR = new Creator<RoomNoticeIdRspEntity>() {
        @Override
        public RoomNoticeIdRspEntity[] newArray( int size ) {
            return new RoomNoticeIdRspEntity[size];
        }

        @Override
        public RoomNoticeIdRspEntity createFromParcel( Parcel source ) {
            return new RoomNoticeIdRspEntity(source);
        }
    };

    public RoomNoticeIdRspEntity() {
    }

    /**
     * Returns the stored list itself, so a caller that changes it also changes this entity's
     * contents.
     */
    public ArrayList<RoomNoticeBean> getRoomNoticeBeans() {
        return mRoomNoticeBeans;
    }

    public void setRoomNoticeBeans( ArrayList<RoomNoticeBean> roomNoticeBeans ) {
        mRoomNoticeBeans = roomNoticeBeans;
    }

    private RoomNoticeIdRspEntity( Parcel source ) {
        // Without RoomNoticeBean's class loader the Parcel could not locate the bean's CREATOR,
        // and reading the elements would fail.
        mRoomNoticeBeans = source.readArrayList(RoomNoticeBean.class.getClassLoader());
    }

    @Override
    public String toString() {
        return String.format(
                "mRoomNoticeBeans=%s",
                mRoomNoticeBeans
        );
    }

}
