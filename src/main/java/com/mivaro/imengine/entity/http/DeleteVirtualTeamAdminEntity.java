/*
 * Holds the server's result code for removing a virtual team admin, to be compared with the four
 * constants defined here. The two negative codes concern the team and membership, and the two
 * positive codes concern the caller. The code is parcelled as one int after the parent's fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteVirtualTeamAdminEntity extends HttpEntity {
    /**
     * 虚拟团队不存在
     */
    public static final int HTTP_RESULT_VIRTUAL_TEAM_NOT_EXIST = -10001;
    /**
     * 用户不在虚拟团队中
     */
    public static final int HTTP_RESULT_USER_NOT_IN_VIRTUAL_TEAM = -10002;
    /**
     * 不合法的用户
     */
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;
    /**
     * 没有权限
     */
    public static final int HTTP_RESULT_NO_PERMISSION = 10002;
    /**
     * http响应返回码
     */
    public int code;

    public DeleteVirtualTeamAdminEntity() {
        super();
    }

    /**
     * Reads the parent's data through super(parcel), then code, the same order writeToParcel uses.
     */
    public DeleteVirtualTeamAdminEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "DeleteVirtualTeamAdminEntity{" + "mCode=" + code + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * Static creator that Android looks up by name; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<DeleteVirtualTeamAdminEntity> CREATOR = new Parcelable.Creator<DeleteVirtualTeamAdminEntity>() {
        @Override
        public DeleteVirtualTeamAdminEntity createFromParcel(Parcel source) {
            return new DeleteVirtualTeamAdminEntity(source);
        }

        @Override
        public DeleteVirtualTeamAdminEntity[] newArray(int size) {
            return new DeleteVirtualTeamAdminEntity[size];
        }
    };
}
