/*
 * Wraps a single list of room notices and moves it through a Parcel as one untyped list. On read,
 * the list is resolved through RoomNoticeBean's class loader.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomNoticeBean;

import java.util.ArrayList;

public class RoomNoticeIdRspEntity extends ProtocolEntity {
    /** 日志TAG */
    public static final String TAG = RoomNoticeIdRspEntity.class.getSimpleName();

    /** 具体群公告信息 */
    public ArrayList<RoomNoticeBean> roomNoticeBeans;


    /**
     * Returns the stored list, not a copy; the setter also keeps the caller's reference.
     */
    public ArrayList<RoomNoticeBean> getRoomNoticeBeans() {
        return roomNoticeBeans;
    }

    public void setRoomNoticeBeans(ArrayList<RoomNoticeBean> roomNoticeBeans) {
        this.roomNoticeBeans = roomNoticeBeans;
    }


    @Override
    public String toString() {
        // Formats the list through its own toString, or as null when it is unset, with no
        // class-name prefix.
        return String.format("mRoomNoticeBeans=%s", roomNoticeBeans);
    }

    /* 以下为Parcel实现  */
    public static final Parcelable.Creator<RoomNoticeIdRspEntity> CREATOR = new Parcelable.Creator<RoomNoticeIdRspEntity>() {
        @Override
        public RoomNoticeIdRspEntity createFromParcel(Parcel in) {
            // Android finds this through the exact field name CREATOR.
            return new RoomNoticeIdRspEntity(in);
        }

        @Override
        public RoomNoticeIdRspEntity[] newArray(int size) {
            return new RoomNoticeIdRspEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is the only slot, written with a type tag per element; a null list is stored as
        // a -1 marker and comes back as null.
        dest.writeList(roomNoticeBeans);
    }

    public RoomNoticeIdRspEntity() {
    }

    /**
     * readArrayList yields a raw ArrayList, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    public RoomNoticeIdRspEntity(Parcel in) {
        roomNoticeBeans = in.readArrayList(RoomNoticeBean.class.getClassLoader());
    }
}
