/*
 * Holds one integer result code from a server reply and carries it across an Android Parcel after
 * the parent HttpEntity's own data. The writeToParcel method and the Parcel constructor have to
 * stay mirror images: parent state first, then code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 圈子添加管理员实体
 */
public class AddVirtualTeamAdminEntity extends HttpEntity {

    /**
     * Named values that callers can compare with code. Two are negative and two are positive, and
     * nothing in this class reads them.
     */
    public static final int HTTP_RESULT_VIRTUAL_TEAM_NOT_EXIST = -10001;
    public static final int HTTP_RESULT_USER_NOT_IN_VIRTUAL_TEAM = -10002;
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;
    public static final int HTTP_RESULT_NO_PERMISSION = 10002;

    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "AddVirtualTeamAdminEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state is written first because the Parcel constructor calls super(in) before
        // readInt, so both sides see the bytes in the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public AddVirtualTeamAdminEntity() {
    }

    public AddVirtualTeamAdminEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field to rebuild the type from a Parcel, and it hands
     * the work to the Parcel constructor.
     */
    public static final Parcelable.Creator<AddVirtualTeamAdminEntity> CREATOR = new Parcelable.Creator<AddVirtualTeamAdminEntity>() {
        @Override
        public AddVirtualTeamAdminEntity createFromParcel(Parcel source) {
            return new AddVirtualTeamAdminEntity(source);
        }

        @Override
        public AddVirtualTeamAdminEntity[] newArray(int size) {
            return new AddVirtualTeamAdminEntity[size];
        }
    };
}
