/*
 * Holds a single success flag for saving a file to cloud storage and round-trips it through a
 * Parcel as an int, 1 for true and 0 for false.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转存网盘文件
 */
public class DumpPanFileEntity extends HttpEntity {

    public boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        return "DumpPanFileEntity{" + "mSuccess=" + success + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the superclass data, so the Parcel constructor must read it after
        // super(in).
        dest.writeInt(success ? 1 : 0);
    }

    public DumpPanFileEntity() {
    }

    public DumpPanFileEntity(Parcel in) {
        super(in);
        // Comparing with 1 turns the 1 written for true back into true and the 0 into false.
        success = in.readInt() == 1;
    }

    public static final Parcelable.Creator<DumpPanFileEntity> CREATOR = new Parcelable.Creator<DumpPanFileEntity>() {
        @Override
        public DumpPanFileEntity createFromParcel(Parcel source) {
            return new DumpPanFileEntity(source);
        }

        @Override
        public DumpPanFileEntity[] newArray(int size) {
            return new DumpPanFileEntity[size];
        }
    };
}
