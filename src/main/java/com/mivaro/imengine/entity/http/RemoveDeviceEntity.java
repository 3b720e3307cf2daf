package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveDeviceEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveDeviceEntity> CREATOR = new Parcelable.Creator<RemoveDeviceEntity>() {
        @Override
        public RemoveDeviceEntity createFromParcel(Parcel source) {
            return new RemoveDeviceEntity(source);
        }

        @Override
        public RemoveDeviceEntity[] newArray(int size) {
            return new RemoveDeviceEntity[size];
        }
    };

    public int code;

    public RemoveDeviceEntity() {
    }

    public RemoveDeviceEntity(Parcel in) {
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
        return "RemoveDeviceEntity{" + "code=" + code + "}";
    }
}
