package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class ImPushUnbindEntity extends HttpEntity {

    public static final Parcelable.Creator<ImPushUnbindEntity> CREATOR = new Parcelable.Creator<ImPushUnbindEntity>() {
        @Override
        public ImPushUnbindEntity createFromParcel(Parcel source) {
            return new ImPushUnbindEntity(source);
        }

        @Override
        public ImPushUnbindEntity[] newArray(int size) {
            return new ImPushUnbindEntity[size];
        }
    };

    public int code;

    public ImPushUnbindEntity() {
    }

    public ImPushUnbindEntity(Parcel in) {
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
        return "ImPushUnbindEntity{" + "code=" + code + "}";
    }
}
