package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class InviteLiveMemberEntity extends HttpEntity {

    public static final Parcelable.Creator<InviteLiveMemberEntity> CREATOR = new Parcelable.Creator<InviteLiveMemberEntity>() {
        @Override
        public InviteLiveMemberEntity createFromParcel(Parcel source) {
            return new InviteLiveMemberEntity(source);
        }

        @Override
        public InviteLiveMemberEntity[] newArray(int size) {
            return new InviteLiveMemberEntity[size];
        }
    };

    public int code;

    public InviteLiveMemberEntity() {
    }

    public InviteLiveMemberEntity(Parcel in) {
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
        return "InviteLiveMemberEntity{" + "code=" + code + "}";
    }
}
