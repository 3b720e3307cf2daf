/*
 * Carries an integer result code for a join response, with one named negative code to match it
 * against. The code is written to a Parcel after the base fields and read back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * Confirm join virtual team entity. It`s used for saving http response entity.
 */
public class ConfirmJoinVirtualTeamEntity extends HttpEntity {
    // 该虚拟组织不存在
    public static final int HTTP_RESULT_VIRTUAL_TEAM_NOT_EXIST = -10001;
    /**
     * A fresh instance holds 0, which is distinct from the negative
     * HTTP_RESULT_VIRTUAL_TEAM_NOT_EXIST value.
     */
    public int mCode;

    public ConfirmJoinVirtualTeamEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "ConfirmJoinVirtualTeamEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
    }

    /**
     * super(in) consumes the base fields before the code is read. Any field added to writeToParcel
     * needs a matching read at the same position here.
     */
    public ConfirmJoinVirtualTeamEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Creator<ConfirmJoinVirtualTeamEntity> CREATOR = new Creator<ConfirmJoinVirtualTeamEntity>() {
        @Override
        public ConfirmJoinVirtualTeamEntity createFromParcel(Parcel source) {
            return new ConfirmJoinVirtualTeamEntity(source);
        }

        @Override
        public ConfirmJoinVirtualTeamEntity[] newArray(int size) {
            return new ConfirmJoinVirtualTeamEntity[size];
        }
    };
}
