/*
 * Wraps the reply to a join request so it can cross a Parcel: a nested meeting-info object and a
 * timestamp. The nested object is written as a Parcelable, so its own writeToParcel runs inside
 * this one. On the way back, its CREATOR is found through the class loader.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 加入会议回执协议实体
 */
public class MeetingJoinRspMessageEntity extends ProtocolEntity implements Parcelable {

    public static final Creator<MeetingJoinRspMessageEntity> CREATOR = new Creator<MeetingJoinRspMessageEntity>() {
        @Override
        public MeetingJoinRspMessageEntity createFromParcel(Parcel source) {
            return new MeetingJoinRspMessageEntity(source);
        }

        @Override
        public MeetingJoinRspMessageEntity[] newArray(int size) {
            return new MeetingJoinRspMessageEntity[size];
        }
    };
    public MeetingInfoEntity meetingInfoEntity; // 会议信息
    public long timestamp; // 时间戳

    public MeetingJoinRspMessageEntity() {
    }

    /**
     * Returns 0; this class writes no file descriptors itself.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the nested class name before its fields, so the reader can find
        // its CREATOR. A null meetingInfoEntity is written as a null marker and reads back as
        // null. The flags are passed on unchanged.
        dest.writeParcelable(this.meetingInfoEntity, flags);
        dest.writeLong(this.timestamp);
    }

    public MeetingJoinRspMessageEntity(Parcel in) {
        // The class loader resolves MeetingInfoEntity. This read must come before the long to
        // match the write order.
        this.meetingInfoEntity = in.readParcelable(MeetingInfoEntity.class.getClassLoader());
        this.timestamp = in.readLong();
    }

    public MeetingInfoEntity getMeetingInfoEntity() {
        return meetingInfoEntity;
    }

    public void setMeetingInfoEntity(MeetingInfoEntity meetingInfoEntity) {
        this.meetingInfoEntity = meetingInfoEntity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The nested entity prints through its own toString, inside single quotes.
     */
    @Override
    public String toString() {
        return "MeetingJoinRspMessageEntity{" + "meetingInfoEntity='" + meetingInfoEntity + '\'' + ", mTimestamp=" + timestamp + '}';
    }
}
