/*
 * Describes a change to a room notice: an action code, the room id and the notice bean, parcelled
 * in that order. The action is a plain int meant to be one of the ACTION_ constants.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;

import com.mivaro.imengine.model.RoomNoticeBean;

/**
 * Define JSON protocol of entity for ROOM_NOTICE_NOTIFY request
 *
 */
public class RoomNoticeNotifyEntity extends ProtocolEntity {

    private static final String TAG = RoomNoticeNotifyEntity.class.getSimpleName();

    /**
     * Action codes 0, 1 and 2. Neither setAction nor the Parcel constructor checks an incoming int
     * against them, so any other value is stored and parcelled unchanged.
     */
    public static final int ACTION_ADD = 0;
    public static final int ACTION_UPDATE = 1;
    public static final int ACTION_REMOVE = 2;

    private int mAction;
    private String mRoomId;
    private RoomNoticeBean mRoomNoticeBean;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // The action int goes first and the room id string second, and the private constructor
        // reads them in that order.
        dest.writeInt(mAction);
        dest.writeString(mRoomId);
        // writeParcelable writes the bean's class name ahead of its data. A null bean is written
        // as a null marker, which readParcelable returns as null.
        dest.writeParcelable(mRoomNoticeBean, flags);
    }

    public static final Creator<RoomNoticeNotifyEntity> CREATOR = new Creator<RoomNoticeNotifyEntity>() {
        @Override
        public RoomNoticeNotifyEntity[] newArray( int size ) {
            return new RoomNoticeNotifyEntity[size];
        }

        @Override
        public RoomNoticeNotifyEntity createFromParcel( Parcel source ) {
            return new RoomNoticeNotifyEntity(source);
        }
    };

    public RoomNoticeNotifyEntity() {
    }

    private RoomNoticeNotifyEntity( Parcel source ) {
        mAction = source.readInt();
        mRoomId = source.readString();
        // The class loader lets the Parcel find RoomNoticeBean's CREATOR. The bean is read last
        // because it was written last.
        mRoomNoticeBean = source.readParcelable(RoomNoticeBean.class.getClassLoader());
    }

    public int getAction() {
        return mAction;
    }

    public void setAction( int action ) {
        mAction = action;
    }

    public String getRoomId() {
        return mRoomId;
    }

    public void setRoomId( String roomId ) {
        mRoomId = roomId;
    }

    public RoomNoticeBean getRoomNoticeBean() {
        return mRoomNoticeBean;
    }

    public void setRoomNoticeBean( RoomNoticeBean roomNoticeBean ) {
        mRoomNoticeBean = roomNoticeBean;
    }

    @Override
    public String toString() {
        // The action prints as its raw int, for example 2 for a removal, not as a constant name.
        return String.format(
                "mAction=%d, mRoomId=%s, mRoomNoticeBean=%s",
                mAction,
                mRoomId,
                mRoomNoticeBean
        );
    }

}
