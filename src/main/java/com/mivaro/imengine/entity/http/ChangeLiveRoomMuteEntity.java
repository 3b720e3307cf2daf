/*
 * Response to changing a live room's mute setting, with one server code parcelled after the
 * superclass state.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/** 修改直播室禁言实体类 */

public class ChangeLiveRoomMuteEntity extends HttpEntity {
    /** 服务端返回的code码 */
    public int mCode;

    public ChangeLiveRoomMuteEntity() {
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
        return "ChangeLiveRoomMuteEntity{" +
                "mCode=" + mCode +
                '}';
    }

    // Parcelable

    @Override
    public int describeContents() {
        // Zero, because only an int is added to the superclass data and there are no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data must come before mCode because the Parcel constructor calls super(in)
        // before reading the code.
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
    }

    public ChangeLiveRoomMuteEntity(Parcel in) {
        super(in);
        // This readInt must sit in the same position as the writeInt in writeToParcel; a new field
        // needs the same slot on both sides.
        mCode = in.readInt();
    }

    public static final Creator<ChangeLiveRoomMuteEntity> CREATOR = new Creator<ChangeLiveRoomMuteEntity>() {
        @Override
        public ChangeLiveRoomMuteEntity createFromParcel(Parcel source) {
            return new ChangeLiveRoomMuteEntity(source);
        }

        @Override
        public ChangeLiveRoomMuteEntity[] newArray(int size) {
            return new ChangeLiveRoomMuteEntity[size];
        }
    };
}
