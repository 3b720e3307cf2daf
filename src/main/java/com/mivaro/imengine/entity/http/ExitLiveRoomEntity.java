/*
 * Holds the result of leaving a live room as one int code on top of the HttpEntity data, and
 * parcels that code after the superclass fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class ExitLiveRoomEntity extends HttpEntity {
    public int mCode;

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "ExitLiveRoomEntity{" +
                "mCode=" + mCode +
                '}';
    }

    /**
     * Returns 0, meaning the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass data is written first so the Parcel constructor's super(in) call reads it
        // before the code.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
    }

    public ExitLiveRoomEntity() {
    }

    public ExitLiveRoomEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Creator<ExitLiveRoomEntity> CREATOR = new Creator<ExitLiveRoomEntity>() {
        @Override
        public ExitLiveRoomEntity createFromParcel(Parcel source) {
            return new ExitLiveRoomEntity(source);
        }

        @Override
        public ExitLiveRoomEntity[] newArray(int size) {
            return new ExitLiveRoomEntity[size];
        }
    };

}
