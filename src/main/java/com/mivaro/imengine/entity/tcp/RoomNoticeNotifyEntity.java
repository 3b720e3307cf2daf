/*
 * Holds one room-notice change and moves it through a Parcel. The change is an action code, a room
 * id and the notice itself, written as action, roomId, notice in that order. The Parcel
 * constructor reads the same three slots positionally, so both methods must change together.
 * ACTION_ADD, ACTION_UPDATE and ACTION_REMOVE supply the codes 0, 1 and 2.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.imengine.model.RoomNoticeBean;

public class RoomNoticeNotifyEntity extends ProtocolEntity {
    /** 日志TAG */
    public static final String TAG = RoomNoticeNotifyEntity.class.getSimpleName();

    /** 第一次添加 */
    public static final int ACTION_ADD = 0;
    /** 更新 */
    public static final int ACTION_UPDATE = 1;
    /** 删除 */
    public static final int ACTION_REMOVE = 2;

    /** 群通知动作，[0:第一次添加 1：更新 2:删除] */
    public int action;
    /** 群ID */
    public String roomId;
    /** 具体群公告信息 */
    public RoomNoticeBean roomNoticeBean;

    public int getAction() {
        return action;
    }

    public String getRoomId() {
        return roomId;
    }

    public RoomNoticeBean getRoomNoticeBean() {
        return roomNoticeBean;
    }

    /**
     * Accepts any int, and the Parcel constructor does too, so values outside 0 to 2 pass through
     * unchanged.
     */
    public void setAction(int action) {
        this.action = action;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomNoticeBean(RoomNoticeBean roomNoticeBean) {
        this.roomNoticeBean = roomNoticeBean;
    }

    @Override
    public String toString() {
        // %d is formatted with the default locale, so the digits of action follow it; the notice
        // prints via its own toString, or as null.
        return String.format("mAction=%d, mRoomId=%s, mRoomNoticeBean=%s", action, roomId, roomNoticeBean);
    }

    /* 以下为Parcel实现  */
    public static final Parcelable.Creator<RoomNoticeNotifyEntity> CREATOR = new Parcelable.Creator<RoomNoticeNotifyEntity>() {
        @Override
        public RoomNoticeNotifyEntity createFromParcel(Parcel in) {
            // Android reaches this through the exact field name CREATOR.
            return new RoomNoticeNotifyEntity(in);
        }

        @Override
        public RoomNoticeNotifyEntity[] newArray(int size) {
            return new RoomNoticeNotifyEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(action);
        dest.writeString(roomId);
        // writeParcelable records the notice's class name before its contents; a null notice comes
        // back as null.
        dest.writeParcelable(roomNoticeBean, flags);
    }

    public RoomNoticeNotifyEntity() {
    }

    public RoomNoticeNotifyEntity(Parcel in) {
        action = in.readInt();
        roomId = in.readString();
        // RoomNoticeBean's class loader resolves the stored class name; this must stay the third
        // read to match the write order.
        roomNoticeBean = in.readParcelable(RoomNoticeBean.class.getClassLoader());
    }
}
