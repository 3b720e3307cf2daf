/*
 * Holds the session id, the sender jid and nick, and a timestamp of a video room call handling
 * message, and parcels them for Android IPC. The fields are public and are also reachable through
 * getters and setters. writeToParcel and the Parcel constructor share one fixed layout: three
 * strings followed by a long.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @file VideoRoomCallHandlingMessageEntity.java
 * @brief 视频会议来电处理消息实体类
 */
public class VideoRoomCallHandlingMessageEntity extends ProtocolEntity
{

    public static final String logTag = VideoRoomCallHandlingMessageEntity.class.getSimpleName();

    public String sessionId;

    public String senderJid;

    public String senderNick;

    /**
     * timestamp is stored as given; this class neither sets it nor checks its unit.
     */
    public long timestamp;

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

    public long getTimestamp()
    {
        return timestamp;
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

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    @Override
    public String toString()
    {
        return "VideoRoomCallHandlingMessageEntity{" + "mSessionId='" + sessionId + '\'' + ", mSenderJid='" + senderJid + '\''
                + ", mSenderNick='" + senderNick + '\'' + ", mTimestamp=" + timestamp + '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Each string is written with a length prefix, and a null string as a negative length, so
        // readString restores null fields as null. The long comes last and must stay last in both
        // methods unless the two change together.
        dest.writeString(this.sessionId);
        dest.writeString(this.senderJid);
        dest.writeString(this.senderNick);
        dest.writeLong(this.timestamp);
    }

    public VideoRoomCallHandlingMessageEntity()
    {
    }

    public VideoRoomCallHandlingMessageEntity(Parcel in)
    {
        this.sessionId = in.readString();
        this.senderJid = in.readString();
        this.senderNick = in.readString();
        // readLong must match the single writeLong at the end of writeToParcel; reading it before
        // the strings would take the first string's length and characters as the timestamp.
        this.timestamp = in.readLong();
    }

    public static final Parcelable.Creator<VideoRoomCallHandlingMessageEntity> CREATOR = new Parcelable.Creator<VideoRoomCallHandlingMessageEntity>()
    {
        @Override
        public VideoRoomCallHandlingMessageEntity createFromParcel(Parcel source)
        {
            return new VideoRoomCallHandlingMessageEntity(source);
        }

        @Override
        public VideoRoomCallHandlingMessageEntity[] newArray(int size)
        {
            return new VideoRoomCallHandlingMessageEntity[size];
        }
    };
}
