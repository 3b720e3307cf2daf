/*
 * Carries the response to creating a video room: the created room as a VideoRoomEntity, an access
 * token and a timestamp, and parcels them for Android IPC. The room travels as a nested
 * Parcelable, so its own writeToParcel and CREATOR decide its layout. The token string and the
 * long timestamp follow it in that order.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @file VideoRoomCreateRspEntity.java
 * @brief 创建视频会议响应实体类
 */
public class VideoRoomCreateRspEntity extends ProtocolEntity
{

    public static final String logTag = VideoRoomCreateRspEntity.class.getSimpleName();

    public VideoRoomEntity videoRoomEntity;

    public String accessToken;

    public long timestamp;

    public String getAccessToken()
    {
        return accessToken;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public VideoRoomEntity getVideoRoomEntity()
    {
        return videoRoomEntity;
    }

    public void setAccessToken(String accessToken)
    {
        this.accessToken = accessToken;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setVideoRoomEntity(VideoRoomEntity videoRoomEntity)
    {
        this.videoRoomEntity = videoRoomEntity;
    }

    @Override
    public String toString()
    {
        return "VideoRoomCreateRspEntity{" + "mVideoRoomEntity=" + videoRoomEntity + ", mAccessToken='" + accessToken + '\''
                + ", mTimestamp=" + timestamp + '}';
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A null room is written as a null marker and comes back null from readParcelable, so
        // callers reading videoRoomEntity must handle its absence.
        dest.writeParcelable(this.videoRoomEntity, flags);
        dest.writeString(this.accessToken);
        dest.writeLong(this.timestamp);
    }

    public VideoRoomCreateRspEntity()
    {
    }

    public VideoRoomCreateRspEntity(Parcel in)
    {
        // VideoRoomEntity's class loader lets readParcelable find that class and its CREATOR; the
        // token and timestamp reads then follow in the order they were written.
        this.videoRoomEntity = in.readParcelable(VideoRoomEntity.class.getClassLoader());
        this.accessToken = in.readString();
        this.timestamp = in.readLong();
    }

    public static final Parcelable.Creator<VideoRoomCreateRspEntity> CREATOR = new Parcelable.Creator<VideoRoomCreateRspEntity>()
    {
        @Override
        public VideoRoomCreateRspEntity createFromParcel(Parcel source)
        {
            return new VideoRoomCreateRspEntity(source);
        }

        @Override
        public VideoRoomCreateRspEntity[] newArray(int size)
        {
            return new VideoRoomCreateRspEntity[size];
        }
    };
}
