/*
 * Carries a single result code on top of HttpEntity state as a Parcelable.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class LockLiveRoomEntity extends HttpEntity {

    public int code;

    public LockLiveRoomEntity() {
    }

    /**
     * super(in) reads the superclass part before code, matching writeToParcel, which writes the
     * superclass part first.
     */
    public LockLiveRoomEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    @Override
    public int describeContents() {
        // Zero: no file descriptors are carried.
        return 0;
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Creator<LockLiveRoomEntity> CREATOR = new Creator<LockLiveRoomEntity>() {
        @Override
        public LockLiveRoomEntity createFromParcel(Parcel source) {
            return new LockLiveRoomEntity(source);
        }

        @Override
        public LockLiveRoomEntity[] newArray(int size) {
            return new LockLiveRoomEntity[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        // Prints only code, because the superclass fields are not included.
        return "LockLiveRoomEntity{" +
                "mCode=" + code +
                '}';
    }
}
