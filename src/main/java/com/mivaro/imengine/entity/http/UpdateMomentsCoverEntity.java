package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateMomentsCoverEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateMomentsCoverEntity> CREATOR = new Parcelable.Creator<UpdateMomentsCoverEntity>() {
        @Override
        public UpdateMomentsCoverEntity createFromParcel(Parcel source) {
            return new UpdateMomentsCoverEntity(source);
        }

        @Override
        public UpdateMomentsCoverEntity[] newArray(int size) {
            return new UpdateMomentsCoverEntity[size];
        }
    };

    public int code;

    public UpdateMomentsCoverEntity() {
    }

    public UpdateMomentsCoverEntity(Parcel in) {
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
        return "UpdateMomentsCoverEntity{" + "code=" + code + "}";
    }
}
