/*
 * Carries the result code of an add-org-member request, parcelled as the HttpEntity data followed
 * by one int.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class AddOrgMemberEntity extends HttpEntity {
    /**
     * Creator for unparcelling; createFromParcel hands the Parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<AddOrgMemberEntity> CREATOR = new Parcelable.Creator<AddOrgMemberEntity>() {
        @Override
        public AddOrgMemberEntity createFromParcel(Parcel source) {
            return new AddOrgMemberEntity(source);
        }

        @Override
        public AddOrgMemberEntity[] newArray(int size) {
            return new AddOrgMemberEntity[size];
        }
    };
    /**
     * 应答码
     */
    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "AddOrgMemberEntity{" +
                "mCode=" + code +
                '}';
    }

    public AddOrgMemberEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * super(in) must consume the base data before code is read, mirroring writeToParcel, which
     * writes the base first.
     */
    public AddOrgMemberEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
}
