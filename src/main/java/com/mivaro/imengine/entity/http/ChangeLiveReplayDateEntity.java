/*
 * Response to changing a live replay's start and end time, carrying only the server code through a
 * Parcel after the superclass state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 修改直播回放开始结束时间
 */
public class ChangeLiveReplayDateEntity extends HttpEntity {
    /** 服务端返回的code码 */
    public int mCode;

    public ChangeLiveReplayDateEntity() {
        super();
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "ChangeLiveReplayDateEntity{" +
                "mCode=" + mCode +
                '}';
    }

    // Parcelable

    @Override
    public int describeContents() {
        // Zero, because no file descriptor is among the parcelled values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state is written first so that super(in) in the Parcel constructor reads it
        // back before mCode.
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
    }

    public ChangeLiveReplayDateEntity(Parcel in) {
        super(in);
        // mCode is the last value in the Parcel, so new fields must be added after it on both
        // sides.
        mCode = in.readInt();
    }

    public static final Creator<ChangeLiveReplayDateEntity> CREATOR = new Creator<ChangeLiveReplayDateEntity>() {
        @Override
        public ChangeLiveReplayDateEntity createFromParcel(Parcel source) {
            return new ChangeLiveReplayDateEntity(source);
        }

        @Override
        public ChangeLiveReplayDateEntity[] newArray(int size) {
            return new ChangeLiveReplayDateEntity[size];
        }
    };
}
