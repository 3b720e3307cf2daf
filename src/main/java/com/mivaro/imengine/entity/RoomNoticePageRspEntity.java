/*
 * Carries a notice count and a list of RoomNoticeBean objects across an Android Parcel, as the
 * reply for one page of room notices. writeToParcel writes the int first and then the list, and
 * the private constructor that CREATOR calls reads them back in that same order. The getters and
 * setters hand out and store the list reference itself.
 */
package com.mivaro.imengine.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomNoticeBean;

import java.util.ArrayList;

/**
 * Room Notice page rsp entity
 */
public class RoomNoticePageRspEntity extends ProtocolEntity {

    private static final String TAG = RoomNoticePageRspEntity.class.getSimpleName();

    /**
     * Held apart from the list and never derived from its size, so the count and the list can
     * disagree.
     */
    private int mNoticeCount;
    private ArrayList<RoomNoticeBean> mRoomNoticeBeans;

    public RoomNoticePageRspEntity() {
        super();
    }

    private RoomNoticePageRspEntity(Parcel source) {
        mNoticeCount = source.readInt();
        // readArrayList needs the bean's class loader to rebuild each element, and a null list
        // written by writeList reads back as null.
        mRoomNoticeBeans = source.readArrayList(RoomNoticeBean.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mNoticeCount);
        // Must stay after writeInt so that it matches the read order in the private constructor.
        dest.writeList(mRoomNoticeBeans);
    }

    public int getNoticeCount() {
        return this.mNoticeCount;
    }

    public void setNoticeCount(int noticeCount) {
        this.mNoticeCount = noticeCount;
    }

    public ArrayList<RoomNoticeBean> getRoomNoticeBeans() {
        return mRoomNoticeBeans;
    }

    public void setRoomNoticeBeans(ArrayList<RoomNoticeBean> roomNoticeBeans) {
        this.mRoomNoticeBeans = roomNoticeBeans;
    }

    @Override
    public String toString() {
        return String.format("mNoticeCount=%d, mRoomNoticeBeans=%s", mNoticeCount, mRoomNoticeBeans);
    }

    public static final Parcelable.Creator<RoomNoticePageRspEntity> CREATOR = new Parcelable.Creator<RoomNoticePageRspEntity>() {

        @Override
        public RoomNoticePageRspEntity[] newArray(int size) {
            return new RoomNoticePageRspEntity[size];
        }

        @Override
        public RoomNoticePageRspEntity createFromParcel(Parcel source) {
            return new RoomNoticePageRspEntity(source);
        }
    };
}
