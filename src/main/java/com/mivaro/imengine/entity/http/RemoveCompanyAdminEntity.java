package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveCompanyAdminEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveCompanyAdminEntity> CREATOR = new Parcelable.Creator<RemoveCompanyAdminEntity>() {
        @Override
        public RemoveCompanyAdminEntity createFromParcel(Parcel source) {
            return new RemoveCompanyAdminEntity(source);
        }

        @Override
        public RemoveCompanyAdminEntity[] newArray(int size) {
            return new RemoveCompanyAdminEntity[size];
        }
    };

    public int code;

    public RemoveCompanyAdminEntity() {
    }

    public RemoveCompanyAdminEntity(Parcel in) {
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
        return "RemoveCompanyAdminEntity{" + "code=" + code + "}";
    }
}
