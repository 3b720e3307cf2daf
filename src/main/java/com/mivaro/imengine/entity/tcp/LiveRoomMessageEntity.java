/*
 * Wraps a single content string so it can be passed as a Parcelable. The parcel holds only that
 * one string.
 */
package com.mivaro.imengine.entity.tcp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * File description:
 * 直播间消息
 */

public class LiveRoomMessageEntity extends ProtocolEntity {

    public String mContent;

    public LiveRoomMessageEntity() {
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public String toString() {
        return "LiveRoomMessageEntity{" +
                "mContent='" + mContent + '\'' +
                '}';
    }

    /**
     * Android locates this field by name when unparceling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Parcelable.Creator<LiveRoomMessageEntity> CREATOR = new Parcelable.Creator<LiveRoomMessageEntity>() {

        @Override
        public LiveRoomMessageEntity createFromParcel(Parcel source) {
            return new LiveRoomMessageEntity(source);
        }

        @Override
        public LiveRoomMessageEntity[] newArray(int size) {
            return new LiveRoomMessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null content is written as a null string and read back as null.
        dest.writeString(this.mContent);
    }

    public LiveRoomMessageEntity(Parcel in) {
        this.mContent = in.readString();
    }
}
