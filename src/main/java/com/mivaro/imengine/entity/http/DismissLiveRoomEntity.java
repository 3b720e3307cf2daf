/*
 * Holds the integer result code of a live-room dismissal request and passes it between components
 * as a Parcelable, with the superclass data ahead of code in the parcel.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 解散直播间请求结果类
 */
public class DismissLiveRoomEntity extends HttpEntity {

    /**
     * Result code named for a room that is already dismissed; nothing in this class sets it or
     * compares code against it.
     */
    public static final int HTTP_RESULT_VROOM_DISMISSED = 609;

    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "DismissLiveRoomEntity{" + "mCode=" + code + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only primitive and superclass data are parcelled, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
    }

    public DismissLiveRoomEntity() {
    }

    public DismissLiveRoomEntity(Parcel in) {
        super(in);
        // Reads code only after super(in), matching the order writeToParcel used.
        code = in.readInt();
    }

    public static final Parcelable.Creator<DismissLiveRoomEntity> CREATOR =
        new Parcelable.Creator<DismissLiveRoomEntity>() {
            @Override
            public DismissLiveRoomEntity createFromParcel(Parcel source) {
                return new DismissLiveRoomEntity(source);
            }

            @Override
            public DismissLiveRoomEntity[] newArray(int size) {
                return new DismissLiveRoomEntity[size];
            }
        };
}
