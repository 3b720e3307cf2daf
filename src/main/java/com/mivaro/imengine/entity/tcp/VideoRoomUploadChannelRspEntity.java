/*
 * Carries a single channel id string and moves it through a Parcel; the reading constructor and
 * writeToParcel each handle only that one string, so their order cannot drift apart.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tcp 视频房间上传频道的响应实体
 */
public class VideoRoomUploadChannelRspEntity extends ProtocolEntity {

    public static final Parcelable.Creator<VideoRoomUploadChannelRspEntity> CREATOR = new Parcelable.Creator<VideoRoomUploadChannelRspEntity>() {
        @Override
        public VideoRoomUploadChannelRspEntity createFromParcel(Parcel source) {
            return new VideoRoomUploadChannelRspEntity(source);
        }

        @Override
        public VideoRoomUploadChannelRspEntity[] newArray(int size) {
            return new VideoRoomUploadChannelRspEntity[size];
        }
    };
    /**
     * TAG is the simple class name, available as a log tag.
     */
    public static final String TAG = VideoRoomUploadChannelRspEntity.class.getSimpleName();
    public String channelId;

    public VideoRoomUploadChannelRspEntity() {
    }

    public VideoRoomUploadChannelRspEntity(final Parcel source) {
        // A null channelId written by writeToParcel reads back as null here.
        channelId = source.readString();
    }

    @Override
    public String toString() {
        return "VideoRoomUploadChannelRspEntity{" + "mChannelId='"
                + channelId + '\'' + '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channelId);
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

}
