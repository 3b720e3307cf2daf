package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveUserLocationEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveUserLocationEntity> CREATOR = new Parcelable.Creator<RemoveUserLocationEntity>() {
        @Override
        public RemoveUserLocationEntity createFromParcel(Parcel source) {
            return new RemoveUserLocationEntity(source);
        }

        @Override
        public RemoveUserLocationEntity[] newArray(int size) {
            return new RemoveUserLocationEntity[size];
        }
    };

    public int code;

    public RemoveUserLocationEntity() {
    }

    public RemoveUserLocationEntity(Parcel in) {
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
        return "RemoveUserLocationEntity{" + "code=" + code + "}";
    }
}
