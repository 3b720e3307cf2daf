/*
 * Carries the current user's video conference list, together with a response code and a long
 * timestamp. Parcel transfer writes the parent fields, then code, timestamp and rooms, and the
 * Parcel constructor reads them in the same order. rooms uses the typed-list form, so each element
 * is rebuilt by VideoConferenceEntity.CREATOR rather than by looking up a class name.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 获取我的视频会议列表请求实体
 *
 */
public class GetMyVideoRoomListEntity extends HttpEntity {
    /**
     * 响应码
     */
    public int code;
    /**
     * 时间戳
     */
    public long timestamp;
    /**
     * 视频会议列表
     */
    public ArrayList<VideoConferenceEntity> rooms;

    public GetMyVideoRoomListEntity() {
    }

    public int getCode() {
        return code;
    }

    public ArrayList<VideoConferenceEntity> getRooms() {
        return rooms;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setRooms(ArrayList<VideoConferenceEntity> rooms) {
        this.rooms = rooms;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "GetMyVideoRoomListEntity{"
                + "mCode="
                + code
                + ", mTimestamp="
                + timestamp
                + ", mRooms="
                + rooms
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // timestamp is a long and must be read with readLong. A mismatch in width would shift
        // every later read.
        dest.writeLong(this.timestamp);
        // writeTypedList writes no class names, so every element is read back as a
        // VideoConferenceEntity. A null list reads back as null.
        dest.writeTypedList(this.rooms);
    }

    public  GetMyVideoRoomListEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.timestamp = in.readLong();
        // createTypedArrayList must come after the two scalar reads to stay aligned with the write
        // order.
        this.rooms = in.createTypedArrayList(VideoConferenceEntity.CREATOR);
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetMyVideoRoomListEntity> CREATOR = new Parcelable.Creator<GetMyVideoRoomListEntity>() {
        @Override
        public GetMyVideoRoomListEntity createFromParcel(Parcel source) {
            return new GetMyVideoRoomListEntity(source);
        }

        @Override
        public GetMyVideoRoomListEntity[] newArray(int size) {
            return new GetMyVideoRoomListEntity[size];
        }
    };
}
