/*
 * Holds the integer result code of a request to delete a virtual team member and carries it
 * between Android components as a Parcelable. CREATOR calls the Parcel constructor, which reads
 * fields back in the order writeToParcel wrote them.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 删除虚拟Team成员请求结果类
 */
public class DeleteVirtualTeamMemberEntity extends HttpEntity {

    /**
     * Result code named for lack of permission; nothing in this class sets it or compares code
     * against it.
     */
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
        return "DeleteVirtualTeamMemberEntity{"
            + "mCode=" + code
            + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // code is written after whatever the superclass writes, so the Parcel constructor must
        // call super(in) before reading it.
        dest.writeInt(code);
    }

    public DeleteVirtualTeamMemberEntity() {
    }

    public DeleteVirtualTeamMemberEntity(Parcel in) {
        super(in);
        code = in.readInt();
    }

    public static final Parcelable.Creator<DeleteVirtualTeamMemberEntity> CREATOR =
        new Parcelable.Creator<DeleteVirtualTeamMemberEntity>() {
            @Override
            public DeleteVirtualTeamMemberEntity createFromParcel(Parcel source) {
                return new DeleteVirtualTeamMemberEntity(source);
            }

            @Override
            public DeleteVirtualTeamMemberEntity[] newArray(int size) {
                return new DeleteVirtualTeamMemberEntity[size];
            }
        };
}
