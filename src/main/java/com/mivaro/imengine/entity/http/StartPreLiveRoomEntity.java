/*
 * Holds a response's status code, a push URL and a channel ID, and carries them through an Android
 * Parcel after the parent HttpEntity's own state. writeToParcel and the Parcel constructor must
 * keep the same order: parent data, then the int code, then the two strings. The CREATOR rebuilds
 * an instance through that constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：开启预览房间返回结果
 */
public class StartPreLiveRoomEntity extends HttpEntity {

    /**
     * A new instance holds 0 here until setCode or parceling assigns a value.
     */
    public int code;                           // 状态码
    public String pushUrl;                     // 推流 URL
    public String channelId;                     // 云直播中频道 ID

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
        return "StartPreLiveRoomEntity{" +
                "mCode=" + code +
                ", mPushUrl='" + pushUrl + '\'' +
                ", mChannelId='" + channelId + '\'' +
                '}';
    }

    public StartPreLiveRoomEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // After the parent data the order is the int code, then pushUrl, then channelId. Both are
        // plain strings, so swapping them in only one of the two methods would exchange their
        // values without any error.
        dest.writeInt(this.code);
        dest.writeString(this.pushUrl);
        dest.writeString(this.channelId);
    }

    public StartPreLiveRoomEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        // readString returns null for a string that was written as null, so an unset URL or
        // channel ID stays null after the round trip.
        this.pushUrl = in.readString();
        this.channelId = in.readString();
    }

    public static final Parcelable.Creator<StartPreLiveRoomEntity> CREATOR = new Parcelable.Creator<StartPreLiveRoomEntity>() {
        @Override
        public StartPreLiveRoomEntity createFromParcel(Parcel source) {
            return new StartPreLiveRoomEntity(source);
        }

        @Override
        public StartPreLiveRoomEntity[] newArray(int size) {
            return new StartPreLiveRoomEntity[size];
        }
    };
}
