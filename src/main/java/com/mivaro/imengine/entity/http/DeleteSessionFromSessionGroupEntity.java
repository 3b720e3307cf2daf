/*
 * Holds the server's result code for removing a session from a session group, and parcels it after
 * the parent's data. Compare code only with this class's constants, since the same -10001 value
 * carries other meanings in other entity classes.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteSessionFromSessionGroupEntity extends HttpEntity {
    /**
     * 会话或者会话分组不存在
     */
    public static final int HTTP_RESULT_SESSION_OR_SESSION_GROUP_NOT_EXIST = -10001;
    /**
     * 不合法的用户
     */
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;
    /**
     * http响应返回码
     */
    public int code;

    public DeleteSessionFromSessionGroupEntity() {
        super();
    }

    /**
     * Reads the parent's fields first, then code, in the order writeToParcel writes.
     */
    public DeleteSessionFromSessionGroupEntity(Parcel parcel) {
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
        return "DeleteSessionFromSessionGroupEntity{" + "mCode=" + code + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * Android uses this creator to unparcel instances; newArray only allocates.
     */
    public static final Parcelable.Creator<DeleteSessionFromSessionGroupEntity> CREATOR = new Parcelable.Creator<DeleteSessionFromSessionGroupEntity>() {
        @Override
        public DeleteSessionFromSessionGroupEntity createFromParcel(final Parcel source) {
            return new DeleteSessionFromSessionGroupEntity(source);
        }

        @Override
        public DeleteSessionFromSessionGroupEntity[] newArray(final int size) {
            return new DeleteSessionFromSessionGroupEntity[size];
        }
    };

    /**
     * Returns 0, so no special objects are flagged for the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
