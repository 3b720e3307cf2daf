/*
 * Holds a status code, a push URL and a channel ID, and uses the same Parcel layout as
 * StartPreLiveRoomEntity. The parent HttpEntity's state is written first, then the int code, then
 * the two strings. The Parcel constructor must read them in exactly that sequence for the values
 * to land in the right fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：开启推流房间返回结果
 */
public class StartPushLiveRoomEntity extends HttpEntity {

    /**
     * Stays 0 on a new instance until it is set or read from a Parcel.
     */
    public int code;                           // 状态码
    public String pushUrl;                     // 推流 URL
    public String channelId;                   // 云直播中频道 ID

    public int getCode() {
        return code;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public String toString() {
        return "StartPushLiveRoomEntity{" +
                "mCode=" + code +
                ", mPushUrl='" + pushUrl + '\'' +
                ", mChannelId='" + channelId + '\'' +
                '}';
    }

    public StartPushLiveRoomEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The int comes before the strings here and in the reader. Changing the type or position
        // of any field in only one place would misalign every value read after it.
        dest.writeInt(this.code);
        dest.writeString(this.pushUrl);
        dest.writeString(this.channelId);
    }

    public StartPushLiveRoomEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // Two strings in a row cannot be told apart by type, so pushUrl must stay before channelId
        // in both methods. A null written for either reads back as null.
        this.pushUrl = in.readString();
        this.channelId = in.readString();
    }

    public static final Parcelable.Creator<StartPushLiveRoomEntity> CREATOR = new Parcelable.Creator<StartPushLiveRoomEntity>() {
        @Override
        public StartPushLiveRoomEntity createFromParcel(Parcel source) {
            return new StartPushLiveRoomEntity(source);
        }

        @Override
        public StartPushLiveRoomEntity[] newArray(int size) {
            return new StartPushLiveRoomEntity[size];
        }
    };
}
