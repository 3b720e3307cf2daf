/*
 * Holds the code returned by a request that renames a virtual group; its own field note says 0
 * means success. writeToParcel appends the code after the HttpEntity fields, and the Parcel
 * constructor reads it after super(in). CREATOR rebuilds instances through that constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 修改虚拟组名称
 */

public class ModifyVirtualTeamGroupEntity extends HttpEntity {

    /**
     * code == 0 成功
     */
    public int code;

    public ModifyVirtualTeamGroupEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ModifyVirtualTeamGroupEntity{" + ", mCode=" + code + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public ModifyVirtualTeamGroupEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    /**
     * Android finds this static field by name to unparcel the class. newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<ModifyVirtualTeamGroupEntity> CREATOR =
            new Creator<ModifyVirtualTeamGroupEntity>() {
                @Override
                public ModifyVirtualTeamGroupEntity createFromParcel(Parcel source) {
                    return new ModifyVirtualTeamGroupEntity(source);
                }

                @Override
                public ModifyVirtualTeamGroupEntity[] newArray(int size) {
                    return new ModifyVirtualTeamGroupEntity[size];
                }
            };
}
