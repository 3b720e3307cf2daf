package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveOrgEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveOrgEntity> CREATOR = new Parcelable.Creator<RemoveOrgEntity>() {
        @Override
        public RemoveOrgEntity createFromParcel(Parcel source) {
            return new RemoveOrgEntity(source);
        }

        @Override
        public RemoveOrgEntity[] newArray(int size) {
            return new RemoveOrgEntity[size];
        }
    };

    public int code;

    public RemoveOrgEntity() {
    }

    public RemoveOrgEntity(Parcel in) {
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
        return "RemoveOrgEntity{" + "code=" + code + "}";
    }
}
