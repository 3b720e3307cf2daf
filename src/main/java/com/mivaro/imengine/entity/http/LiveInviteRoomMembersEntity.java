/*
 * Carries a single int code on top of HttpEntity and names one value of it,
 * HTTP_RESULT_INVITE_TOO_OFTEN, for callers to compare against. The code is written after the
 * base-class state and read back after super(in).
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class LiveInviteRoomMembersEntity extends HttpEntity {

    /** 邀请过于频繁*/
    public static final int HTTP_RESULT_INVITE_TOO_OFTEN = 2;

    public int code;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("LiveInviteRoomMembersEntity{");
        sb.append("mCode=").append(code);
        sb.append('}');
        return sb.toString();
    }


    public LiveInviteRoomMembersEntity() {
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public LiveInviteRoomMembersEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public static final Creator<LiveInviteRoomMembersEntity> CREATOR = new Creator<LiveInviteRoomMembersEntity>() {
        @Override
        public LiveInviteRoomMembersEntity createFromParcel(Parcel source) {
            return new LiveInviteRoomMembersEntity(source);
        }

        @Override
        public LiveInviteRoomMembersEntity[] newArray(int size) {
            return new LiveInviteRoomMembersEntity[size];
        }
    };
}
