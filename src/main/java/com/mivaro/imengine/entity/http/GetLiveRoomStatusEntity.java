/*
 * Carries the reply to a live room status request: a result code, a status value, room and channel
 * ids and a create time, with getters and setters. Parcelling writes the parent HttpEntity state,
 * then these five fields, and the Parcel constructor reads them back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播间状态响应实体
 */
public class GetLiveRoomStatusEntity extends HttpEntity implements Parcelable {

    /**
     * 直播间状态：无直播
     */
    public static final int STATUS_NO_LIVE = 0;

    public int code;
    /**
     * STATUS_NO_LIVE is 0, the default of an int field, so an object whose status was never set
     * reports no live.
     */
    public int status;
    public String roomId;
    public String channelId;
    public long createDate;

    public GetLiveRoomStatusEntity() {}

    public String getChannelId() {
        return channelId;
    }

    public int getCode() {
        return code;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getStatus() {
        return status;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "GetMyVideoRoomListEntity{" +
                "mCode=" + code +
                ", mStatus=" + status +
                ", mRoomId=" + roomId +
                ", mChannelId=" + channelId +
                ", mCreateDate=" + createDate +
                '}';
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable's method(s)
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // code and status are both ints; if their order differs between writer and reader, the
        // values swap with no error.
        dest.writeInt(code);
        dest.writeInt(status);
        // writeString accepts null and readString gives null back, so a missing room or channel id
        // survives the trip.
        dest.writeString(roomId);
        dest.writeString(channelId);
        dest.writeLong(createDate);
    }

    public static final Creator<GetLiveRoomStatusEntity> CREATOR = new Creator<GetLiveRoomStatusEntity>() {
        @Override
        public GetLiveRoomStatusEntity createFromParcel(Parcel in) {
            return new GetLiveRoomStatusEntity(in);
        }

        @Override
        public GetLiveRoomStatusEntity[] newArray(int size) {
            return new GetLiveRoomStatusEntity[size];
        }
    };

    public GetLiveRoomStatusEntity(Parcel in) {
        // super(in) must run first because the parent's state sits at the front of the parcel.
        super(in);
        code = in.readInt();
        status = in.readInt();
        roomId = in.readString();
        channelId = in.readString();
        createDate = in.readLong();
    }
}
