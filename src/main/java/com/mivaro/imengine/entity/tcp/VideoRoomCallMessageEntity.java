/*
 * Describes a video room call: the session, the sender jid and nick, a timestamp, the room number,
 * subject, reason and a room type code, and parcels them for Android IPC. Its first four fields
 * match the call handling message in both name and parcel order, and four more follow them.
 * writeToParcel and the Parcel constructor must keep one identical sequence of eight values.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @file VideoRoomCallMessageEntity.java
 * @brief 视频会议来电消息实体类
 */
public class VideoRoomCallMessageEntity extends ProtocolEntity
{

    public String sessionId;

    public String senderJid;

    public String senderNick;

    public long timestamp;

    public String roomNumber;

    public String subject;

    public String reason;

    /**
     * roomType is an int code that is not interpreted here; it is copied as given through the
     * setter and the parcel.
     */
    public int roomType;

    public String getReason()
    {
        return reason;
    }

    public String getRoomNumber()
    {
        return roomNumber;
    }

    public int getRoomType()
    {
        return roomType;
    }

    public String getSenderJid()
    {
        return senderJid;
    }

    public String getSenderNick()
    {
        return senderNick;
    }

    public String getSessionId()
    {
        return sessionId;
    }

    public String getSubject()
    {
        return subject;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public void setRoomNumber(String roomNumber)
    {
        this.roomNumber = roomNumber;
    }

    public void setRoomType(int roomType)
    {
        this.roomType = roomType;
    }

    public void setSenderJid(String senderJid)
    {
        this.senderJid = senderJid;
    }

    public void setSenderNick(String senderNick)
    {
        this.senderNick = senderNick;
    }

    public void setSessionId(String sessionId)
    {
        this.sessionId = sessionId;
    }

    public void setSubject(String subject)
    {
        this.subject = subject;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    @Override
    public String toString()
    {
        return "VideoRoomCallMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid='" + senderJid + '\''
                + ", mSenderNick='" + senderNick + '\'' + ", mTimestamp=" + timestamp + ", mRoomNumber='" + roomNumber + '\''
                + ", mSubject='" + subject + '\'' + ", mReason='" + reason + '\'' + ", mRoomType='" + roomType + '\'' + '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Layout is string, string, string, long, string, string, string, int. For example, moving
        // timestamp after roomNumber here alone would make the constructor's readLong consume
        // roomNumber's length and characters, and every field after it would be misread.
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
        dest.writeString(this.roomNumber);
        dest.writeString(this.subject);
        dest.writeString(this.reason);
        dest.writeInt(this.roomType);
    }

    public VideoRoomCallMessageEntity()
    {
    }

    public VideoRoomCallMessageEntity(Parcel in)
    {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        this.timestamp = in.readLong();
        this.roomNumber = in.readString();
        this.subject = in.readString();
        this.reason = in.readString();
        // roomType is the last value read, matching writeInt at the end of writeToParcel; new
        // fields should be appended after it in both methods so the existing reads stay aligned.
        this.roomType = in.readInt();
    }

    public static final Parcelable.Creator<VideoRoomCallMessageEntity> CREATOR = new Parcelable.Creator<VideoRoomCallMessageEntity>()
    {
        @Override
        public VideoRoomCallMessageEntity createFromParcel(Parcel source)
        {
            return new VideoRoomCallMessageEntity(source);
        }

        @Override
        public VideoRoomCallMessageEntity[] newArray(int size)
        {
            return new VideoRoomCallMessageEntity[size];
        }
    };
}
