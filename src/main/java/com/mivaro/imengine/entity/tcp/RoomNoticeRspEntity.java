/*
 * Wraps a single room notice so the notice response can be passed as an Android Parcelable. The
 * whole payload is the nested RoomNoticeBean, which is written and read as one nested Parcelable.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomNoticeBean;

/**
 * <p>
 * 群公告响应
 */
public class RoomNoticeRspEntity extends ProtocolEntity {
    public static final String tag = RoomNoticeRspEntity.class.getSimpleName();

    public RoomNoticeBean mRoomNoticeBean;


    public RoomNoticeRspEntity() {}

    public RoomNoticeRspEntity(Parcel in) {
        // The RoomNoticeBean class loader is needed to find that type's CREATOR. A bean written as
        // null reads back as null.
        mRoomNoticeBean = in.readParcelable(RoomNoticeBean.class.getClassLoader());
    }



    public RoomNoticeBean getRoomNoticeBean() {
        return mRoomNoticeBean;
    }

    public void setRoomNoticeBean(RoomNoticeBean roomNoticeBean) {
        mRoomNoticeBean = roomNoticeBean;
    }

    @Override
    public String toString() {
        return String.format("mRoomNoticeBean=%s", mRoomNoticeBean);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class name before its fields, which lets
        // readParcelable in the constructor rebuild the right type. The flags pass straight
        // through to the nested bean.
        dest.writeParcelable(mRoomNoticeBean, flags);
    }

    public static final Parcelable.Creator<RoomNoticeRspEntity> CREATOR = new Parcelable.Creator<RoomNoticeRspEntity>() {
        @Override
        public RoomNoticeRspEntity createFromParcel(Parcel in) {
            return new RoomNoticeRspEntity(in);
        }

        @Override
        public RoomNoticeRspEntity[] newArray(int size) {
            return new RoomNoticeRspEntity[size];
        }
    };
}
