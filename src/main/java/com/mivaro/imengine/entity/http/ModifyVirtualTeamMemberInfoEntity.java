/*
 * Holds the code returned when a virtual group's membership changes: members joining, leaving, or
 * changing their alias within the group. 10002 is named as the no-permission result. The code is
 * parceled after the HttpEntity data, appended by writeToParcel and read back by the Parcel
 * constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 修改虚拟组成员信息，包括成员加入虚拟组、离开虚拟组，修改成员入组后别名
 */
public class ModifyVirtualTeamMemberInfoEntity extends HttpEntity {

    // 无权限
    public static final int HTTP_RESULT_NO_PERMISSION = 10002;

    public int code;

    public static final Creator<ModifyVirtualTeamMemberInfoEntity> CREATOR = new Creator<ModifyVirtualTeamMemberInfoEntity>() {
        @Override
        public ModifyVirtualTeamMemberInfoEntity createFromParcel(Parcel source) {
            return new ModifyVirtualTeamMemberInfoEntity(source);
        }

        @Override
        public ModifyVirtualTeamMemberInfoEntity[] newArray(int size) {
            return new ModifyVirtualTeamMemberInfoEntity[size];
        }
    };

    public ModifyVirtualTeamMemberInfoEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ModifyVirtualTeamMemberInfoEntity{" + "mCode=" + code + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * Mirrors writeToParcel: super(in) consumes the superclass fields first, then readInt takes
     * the code.
     */
    public ModifyVirtualTeamMemberInfoEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
}
