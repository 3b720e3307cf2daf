/*
 * Response to changing a live room's speaker, carrying only a server code that is parcelled after
 * the superclass state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/** 修改直播室主讲人实体类 */

public class ChangeLiveRoomSpeakerEntity extends HttpEntity {
    /** 服务端返回的code码 */
    public int mCode;

    public ChangeLiveRoomSpeakerEntity() {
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
        return "ChangeLiveRoomSpeakerEntity{" +
                "mCode=" + mCode +
                '}';
    }

    // Parcelable

    @Override
    public int describeContents() {
        // No file descriptors are parcelled, so the flag is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its part first, matching super(in) reading first in the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
    }

    public ChangeLiveRoomSpeakerEntity(Parcel in) {
        super(in);
        // The code is the only field this class adds, so reading it is the last step of
        // unparcelling.
        mCode = in.readInt();
    }

    public static final Creator<ChangeLiveRoomSpeakerEntity> CREATOR = new Creator<ChangeLiveRoomSpeakerEntity>() {
        @Override
        public ChangeLiveRoomSpeakerEntity createFromParcel(Parcel source) {
            return new ChangeLiveRoomSpeakerEntity(source);
        }

        @Override
        public ChangeLiveRoomSpeakerEntity[] newArray(int size) {
            return new ChangeLiveRoomSpeakerEntity[size];
        }
    };
}
