package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class ImPushBindEntity extends HttpEntity {

    public static final Parcelable.Creator<ImPushBindEntity> CREATOR = new Parcelable.Creator<ImPushBindEntity>() {
        @Override
        public ImPushBindEntity createFromParcel(Parcel source) {
            return new ImPushBindEntity(source);
        }

        @Override
        public ImPushBindEntity[] newArray(int size) {
            return new ImPushBindEntity[size];
        }
    };

    public int code;

    public ImPushBindEntity() {
    }

    public ImPushBindEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    @Override
    public String toString() {
        return "ImPushBindEntity{" + "code=" + code + "}";
    }
}
