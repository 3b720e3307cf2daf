package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateOfficeLocationEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateOfficeLocationEntity> CREATOR = new Parcelable.Creator<UpdateOfficeLocationEntity>() {
        @Override
        public UpdateOfficeLocationEntity createFromParcel(Parcel source) {
            return new UpdateOfficeLocationEntity(source);
        }

        @Override
        public UpdateOfficeLocationEntity[] newArray(int size) {
            return new UpdateOfficeLocationEntity[size];
        }
    };

    public int code;

    public UpdateOfficeLocationEntity() {
    }

    public UpdateOfficeLocationEntity(Parcel in) {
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
        return "UpdateOfficeLocationEntity{" + "code=" + code + "}";
    }
}
