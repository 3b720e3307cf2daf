package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class RemoveOrgMemberEntity extends HttpEntity {

    public static final Parcelable.Creator<RemoveOrgMemberEntity> CREATOR = new Parcelable.Creator<RemoveOrgMemberEntity>() {
        @Override
        public RemoveOrgMemberEntity createFromParcel(Parcel source) {
            return new RemoveOrgMemberEntity(source);
        }

        @Override
        public RemoveOrgMemberEntity[] newArray(int size) {
            return new RemoveOrgMemberEntity[size];
        }
    };

    public int code;

    public RemoveOrgMemberEntity() {
    }

    public RemoveOrgMemberEntity(Parcel in) {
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
        return "RemoveOrgMemberEntity{" + "code=" + code + "}";
    }
}
