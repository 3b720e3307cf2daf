/*
 * Holds the server's result code for deleting a session group. A code of -10001 matches
 * HTTP_RESULT_SESSION_GROUP_NOT_EXIST and 10001 matches HTTP_RESULT_ILLEGAL_USER. The code travels
 * through Android Parcels as one int after the parent's data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteSessionGroupEntity extends HttpEntity {

    /**
     * 会话分组不存在
     */
    public static final int HTTP_RESULT_SESSION_GROUP_NOT_EXIST = -10001;
    /**
     * 不合法的用户
     */
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001;
    /**
     * http响应返回码
     */
    public int code;

    public DeleteSessionGroupEntity() {
        super();
    }

    /**
     * Mirrors writeToParcel: super(parcel) consumes the parent's data, then code is read.
     */
    public DeleteSessionGroupEntity(Parcel parcel) {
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
        return "DeleteSessionGroupEntity{" + "mCode=" + code + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * Creator that Android finds by name; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<DeleteSessionGroupEntity> CREATOR = new Parcelable.Creator<DeleteSessionGroupEntity>() {
        @Override
        public DeleteSessionGroupEntity createFromParcel(final Parcel source) {
            return new DeleteSessionGroupEntity(source);
        }

        @Override
        public DeleteSessionGroupEntity[] newArray(final int size) {
            return new DeleteSessionGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
