package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RenameCompanyEntity extends HttpEntity {

    public static final Parcelable.Creator<RenameCompanyEntity> CREATOR = new Parcelable.Creator<RenameCompanyEntity>() {
        @Override
        public RenameCompanyEntity createFromParcel(Parcel source) {
            return new RenameCompanyEntity(source);
        }

        @Override
        public RenameCompanyEntity[] newArray(int size) {
            return new RenameCompanyEntity[size];
        }
    };

    public int code;

    public RenameCompanyEntity() {
    }

    public RenameCompanyEntity(Parcel in) {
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
        return "RenameCompanyEntity{" + "code=" + code + "}";
    }
}
