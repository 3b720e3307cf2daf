package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class GrantVirtualTeamAuthorityEntity extends HttpEntity {

    public static final Parcelable.Creator<GrantVirtualTeamAuthorityEntity> CREATOR = new Parcelable.Creator<GrantVirtualTeamAuthorityEntity>() {
        @Override
        public GrantVirtualTeamAuthorityEntity createFromParcel(Parcel source) {
            return new GrantVirtualTeamAuthorityEntity(source);
        }

        @Override
        public GrantVirtualTeamAuthorityEntity[] newArray(int size) {
            return new GrantVirtualTeamAuthorityEntity[size];
        }
    };

    public int code;

    public GrantVirtualTeamAuthorityEntity() {
    }

    public GrantVirtualTeamAuthorityEntity(Parcel in) {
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
        return "GrantVirtualTeamAuthorityEntity{" + "code=" + code + "}";
    }
}
