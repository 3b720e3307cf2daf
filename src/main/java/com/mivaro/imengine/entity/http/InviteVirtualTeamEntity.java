package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class InviteVirtualTeamEntity extends HttpEntity {

    public static final Parcelable.Creator<InviteVirtualTeamEntity> CREATOR = new Parcelable.Creator<InviteVirtualTeamEntity>() {
        @Override
        public InviteVirtualTeamEntity createFromParcel(Parcel source) {
            return new InviteVirtualTeamEntity(source);
        }

        @Override
        public InviteVirtualTeamEntity[] newArray(int size) {
            return new InviteVirtualTeamEntity[size];
        }
    };

    public int code;

    public InviteVirtualTeamEntity() {
    }

    public InviteVirtualTeamEntity(Parcel in) {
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
        return "InviteVirtualTeamEntity{" + "code=" + code + "}";
    }
}
