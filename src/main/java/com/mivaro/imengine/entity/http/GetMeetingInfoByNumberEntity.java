/*
 * Carries the reply to a lookup of a meeting by its number: a result code, the meeting id, the
 * subject and three int settings named type, mode and roomType, with getters and setters.
 * Parcelling writes the parent HttpEntity state, then code, meetingId, subject, type, mode and
 * roomType, and the Parcel constructor reads them in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 根据会议号查询会议信息响应实体
 */
public class GetMeetingInfoByNumberEntity extends HttpEntity implements Parcelable {

    public int code;
    public String meetingId;
    public String subject;
    public int type;
    public int mode;
    public int roomType;

    public GetMeetingInfoByNumberEntity() {}

    public int getCode() {
        return code;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public int getMode() {
        return mode;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getSubject() {
        return subject;
    }

    public int getType() {
        return type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null value prints as 'null', while the
        // three ints print bare.
        return "GetMeetingInfoByNumberEntity{" +
                "mCode=" + code +
                ", mMeetingId='" + meetingId + '\'' +
                ", mSubject='" + subject + '\'' +
                ", mType=" + type +
                ", mMode=" + mode +
                ", mRoomType=" + roomType +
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
        dest.writeInt(code);
        // Two strings and then three ints follow code; swapping meetingId and subject here but not
        // in the reader would swap the values silently, since both are strings.
        dest.writeString(meetingId);
        dest.writeString(subject);
        dest.writeInt(type);
        dest.writeInt(mode);
        dest.writeInt(roomType);
    }

    public static final Creator<GetMeetingInfoByNumberEntity> CREATOR = new Creator<GetMeetingInfoByNumberEntity>() {
        @Override
        public GetMeetingInfoByNumberEntity createFromParcel(Parcel in) {
            return new GetMeetingInfoByNumberEntity(in);
        }

        @Override
        public GetMeetingInfoByNumberEntity[] newArray(int size) {
            return new GetMeetingInfoByNumberEntity[size];
        }
    };

    public GetMeetingInfoByNumberEntity(Parcel in) {
        super(in);
        code = in.readInt();
        meetingId = in.readString();
        subject = in.readString();
        // type, mode and roomType are read as three ints in a row, so their order must match the
        // writer exactly or the values trade places.
        type = in.readInt();
        mode = in.readInt();
        roomType = in.readInt();
    }
}
