package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateFaceStatusEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateFaceStatusEntity> CREATOR = new Parcelable.Creator<UpdateFaceStatusEntity>() {
        @Override
        public UpdateFaceStatusEntity createFromParcel(Parcel source) {
            return new UpdateFaceStatusEntity(source);
        }

        @Override
        public UpdateFaceStatusEntity[] newArray(int size) {
            return new UpdateFaceStatusEntity[size];
        }
    };

    public int code;

    public UpdateFaceStatusEntity() {
    }

    public UpdateFaceStatusEntity(Parcel in) {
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
        return "UpdateFaceStatusEntity{" + "code=" + code + "}";
    }
}
