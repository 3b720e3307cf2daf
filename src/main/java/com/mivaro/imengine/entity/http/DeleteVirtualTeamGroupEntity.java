/*
 * Holds the server's result code for deleting a virtual team group; a value of 10003 matches the
 * constant defined here. The code is parcelled as one int after the parent's data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteVirtualTeamGroupEntity extends HttpEntity {

    /**
     * 不能删除包含管理员的虚拟团队分组
     */
    public static final int HTTP_RESULT_CANNOT_DELETE_GROUP_CONTAIN_ADMIN = 10003;

    /**
     * http响应返回码
     */
    public int code;

    public DeleteVirtualTeamGroupEntity() {
        super();
    }

    /**
     * Reads the parent's fields first, then code, matching writeToParcel.
     */
    public DeleteVirtualTeamGroupEntity(Parcel parcel) {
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
        return "DeleteVirtualTeamGroupEntity{" + ", mCode=" + code + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * Creator that Android uses to rebuild instances; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DeleteVirtualTeamGroupEntity> CREATOR = new Parcelable.Creator<DeleteVirtualTeamGroupEntity>() {
        @Override
        public DeleteVirtualTeamGroupEntity createFromParcel(Parcel source) {
            return new DeleteVirtualTeamGroupEntity(source);
        }

        @Override
        public DeleteVirtualTeamGroupEntity[] newArray(int size) {
            return new DeleteVirtualTeamGroupEntity[size];
        }
    };
}
