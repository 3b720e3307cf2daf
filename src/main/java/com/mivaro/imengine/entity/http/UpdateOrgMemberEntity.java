package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateOrgMemberEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateOrgMemberEntity> CREATOR = new Parcelable.Creator<UpdateOrgMemberEntity>() {
        @Override
        public UpdateOrgMemberEntity createFromParcel(Parcel source) {
            return new UpdateOrgMemberEntity(source);
        }

        @Override
        public UpdateOrgMemberEntity[] newArray(int size) {
            return new UpdateOrgMemberEntity[size];
        }
    };

    public int code;

    public UpdateOrgMemberEntity() {
    }

    public UpdateOrgMemberEntity(Parcel in) {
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
        return "UpdateOrgMemberEntity{" + "code=" + code + "}";
    }
}
