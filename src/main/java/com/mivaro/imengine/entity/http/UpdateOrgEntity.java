package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateOrgEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateOrgEntity> CREATOR = new Parcelable.Creator<UpdateOrgEntity>() {
        @Override
        public UpdateOrgEntity createFromParcel(Parcel source) {
            return new UpdateOrgEntity(source);
        }

        @Override
        public UpdateOrgEntity[] newArray(int size) {
            return new UpdateOrgEntity[size];
        }
    };

    public int code;

    public UpdateOrgEntity() {
    }

    public UpdateOrgEntity(Parcel in) {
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
        return "UpdateOrgEntity{" + "code=" + code + "}";
    }
}
