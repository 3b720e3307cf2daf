/*
 * Wraps a single RoomNoticeBean so that it can cross a Parcel as a room notice reply.
 * writeToParcel nests the bean with writeParcelable, and the private constructor behind CREATOR
 * reads it back with the bean's class loader.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomNoticeBean;

/**
 * Room Notice rsp entity
 */
public class RoomNoticeRspEntity extends ProtocolEntity {

    private static final String TAG = RoomNoticeRspEntity.class.getSimpleName();

    private RoomNoticeBean mRoomNoticeBean;

    public RoomNoticeRspEntity() {
        super();
    }

    private RoomNoticeRspEntity(Parcel source) {
        // readParcelable uses the bean's class loader to find that class's CREATOR, and a bean
        // written as null comes back as null.
        mRoomNoticeBean = source.readParcelable(RoomNoticeBean.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // The incoming flags are passed on, so the nested bean is written with the same options as
        // this entity.
        dest.writeParcelable(mRoomNoticeBean, flags);
    }

    public RoomNoticeBean getRoomNoticeBean() {
        return this.mRoomNoticeBean;
    }

    public void setRoomNoticeBean(RoomNoticeBean roomNoticeBean) {
        this.mRoomNoticeBean = roomNoticeBean;
    }

    @Override
    public String toString() {
        return String.format("mRoomNoticeBean=%s", mRoomNoticeBean);
    }

    public static final Parcelable.Creator<RoomNoticeRspEntity> CREATOR = new Parcelable.Creator<RoomNoticeRspEntity>() {

        @Override
        public RoomNoticeRspEntity[] newArray(int size) {
            return new RoomNoticeRspEntity[size];
        }

        @Override
        public RoomNoticeRspEntity createFromParcel(Parcel source) {
            return new RoomNoticeRspEntity(source);
        }
    };
}
