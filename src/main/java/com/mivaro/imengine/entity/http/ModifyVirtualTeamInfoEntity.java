/*
 * Holds the code returned by a request that edits a virtual group's information.
 * HTTP_RESULT_NO_PERMISSION (10002) names the no-permission result. The single int travels through
 * a Parcel after the HttpEntity data: writeToParcel writes it and the Parcel constructor reads it
 * back after super(in).
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * @func 虚拟组信息修改http报文解析类
 */

public class ModifyVirtualTeamInfoEntity extends HttpEntity {

    // 无权限
    public static final int HTTP_RESULT_NO_PERMISSION = 10002;

    public int code;

    public static final Creator<ModifyVirtualTeamInfoEntity> CREATOR = new Creator<ModifyVirtualTeamInfoEntity>() {
        @Override
        public ModifyVirtualTeamInfoEntity createFromParcel(Parcel source) {
            return new ModifyVirtualTeamInfoEntity(source);
        }

        @Override
        public ModifyVirtualTeamInfoEntity[] newArray(int size) {
            return new ModifyVirtualTeamInfoEntity[size];
        }
    };

    public ModifyVirtualTeamInfoEntity() {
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
        // The superclass writes first, so code lands after its data, which is where the Parcel
        // constructor expects it.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public ModifyVirtualTeamInfoEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
}
