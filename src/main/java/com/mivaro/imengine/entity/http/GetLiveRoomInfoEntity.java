/*
 * Carries the reply to a live room info request: a result code, a nested LiveRoomEntity and a
 * timestamp, with getters and setters. writeToParcel and the Parcel constructor move the parent
 * HttpEntity state first, then code, room and timestamp, and the two must stay in step.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播间信息响应实体
 */
public class GetLiveRoomInfoEntity extends HttpEntity implements Parcelable {

    public int code;
    public LiveRoomEntity roomInfo;
    public long timestamp;

    public GetLiveRoomInfoEntity() {}

    public int getCode() {
        return code;
    }

    public LiveRoomEntity getRoomInfo() {
        return roomInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRoomInfo(LiveRoomEntity roomInfo) {
        this.roomInfo = roomInfo;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "GetLiveRoomInfoEntity{" +
                "mCode=" + code +
                ", mRoomInfo=" + roomInfo +
                ", mTimestamp=" + timestamp +
                '}';
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable's method(s)
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        // 0 marks that the parcel holds no file descriptors needing special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // writeParcelable stores the class name ahead of the room's own data, so the reader can
        // rebuild the right type; a null room is written as a null name and comes back null.
        dest.writeParcelable(roomInfo, flags);
        dest.writeLong(timestamp);
    }

    public static final Creator<GetLiveRoomInfoEntity> CREATOR = new Creator<GetLiveRoomInfoEntity>() {
        @Override
        public GetLiveRoomInfoEntity createFromParcel(Parcel in) {
            return new GetLiveRoomInfoEntity(in);
        }

        @Override
        public GetLiveRoomInfoEntity[] newArray(int size) {
            return new GetLiveRoomInfoEntity[size];
        }
    };

    public GetLiveRoomInfoEntity(Parcel in) {
        super(in);
        code = in.readInt();
        // The class loader must be able to find LiveRoomEntity, whose name was written ahead of
        // its data by writeParcelable.
        roomInfo = in.readParcelable(LiveRoomEntity.class.getClassLoader());
        timestamp = in.readLong();
    }
}
