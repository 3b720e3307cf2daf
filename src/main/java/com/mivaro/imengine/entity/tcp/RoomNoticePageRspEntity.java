/*
 * Holds one page of room notices together with a count and moves both through a Parcel. The count
 * is written as an int and then the notices as an untyped list. The Parcel constructor reads those
 * two slots back in the same order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomNoticeBean;

import java.util.ArrayList;

public class RoomNoticePageRspEntity extends ProtocolEntity {
    /** 日志TAG */
    public static final String TAG = RoomNoticePageRspEntity.class.getSimpleName();

    /** 返回群公告列表大小 */
    public int noticeCount;
    /** 具体群公告信息 */
    public ArrayList<RoomNoticeBean> roomNoticeBeans;


    /**
     * Independent of roomNoticeBeans: each setter sets only its own field, so nothing here keeps
     * this equal to the list's size, and both values are parceled as they stand.
     */
    public int getNoticeCount() {
        return noticeCount;
    }

    public ArrayList<RoomNoticeBean> getRoomNoticeBeans() {
        return roomNoticeBeans;
    }

    public void setNoticeCount(int noticeCount) {
        this.noticeCount = noticeCount;
    }

    public void setRoomNoticeBeans(ArrayList<RoomNoticeBean> roomNoticeBeans) {
        this.roomNoticeBeans = roomNoticeBeans;
    }

    @Override
    public String toString() {
        // %d uses the default locale's digits; a null list prints as null.
        return String.format("mNoticeCount=%d, mRoomNoticeBeans=%s", noticeCount, roomNoticeBeans);
    }

    /* 以下为Parcel实现  */
    public static final Parcelable.Creator<RoomNoticePageRspEntity> CREATOR = new Parcelable.Creator<RoomNoticePageRspEntity>() {
        @Override
        public RoomNoticePageRspEntity createFromParcel(Parcel in) {
            // Android reaches this through the exact field name CREATOR.
            return new RoomNoticePageRspEntity(in);
        }

        @Override
        public RoomNoticePageRspEntity[] newArray(int size) {
            return new RoomNoticePageRspEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(noticeCount);
        // Each element is written with its own type tag, and a null list becomes a -1 marker that
        // reads back as null.
        dest.writeList(roomNoticeBeans);
    }

    public RoomNoticePageRspEntity() {
    }

    /**
     * readArrayList returns a raw ArrayList, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    public RoomNoticePageRspEntity(Parcel in) {
        // The count was written first, so it must be read before the list.
        noticeCount = in.readInt();
        roomNoticeBeans = in.readArrayList(RoomNoticeBean.class.getClassLoader());
    }
}
