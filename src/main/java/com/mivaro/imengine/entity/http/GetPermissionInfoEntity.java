/*
 * Holds a permission query reply, a response code and a permission value. It is Parcelable on top
 * of HttpEntity, and the parent fields, code and permission are written and read in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取用户权限信息请求实体
 *
 */
public class GetPermissionInfoEntity extends HttpEntity {
    /**
     * 没有创建直播会议权限
     */
    public static final int CREATE_LIVE_MEETING_PERMISSION_DENIED = 1;
    /**
     * 有创建直播会议权限
     */
    public static final int CREATE_LIVE_MEETING_PERMISSION_GRANTED = 0;
    /**
     * 响应码
     */
    public int code;
    /**
     * 权限
     */
    public int permission;

    public GetPermissionInfoEntity() {
    }

    public int getCode() {
        return code;
    }

    /**
     * Compare the value against the two constants. 0 means creating a live meeting is granted and
     * 1 means it is denied. No other value is named.
     */
    public int getPermission() {
        return permission;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * Stores the value without checking it against the two constants.
     */
    public void setPermission(int permission) {
        this.permission = permission;
    }

    @Override
    public String toString() {
        return "GetPermissionInfoEntity{"
                + "mCode="
                + code
                + ", mPermission="
                + permission
                + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // Both values are ints, so their order here must match the constructor exactly, or code
        // and permission trade places.
        dest.writeInt(this.permission);
    }

    public GetPermissionInfoEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.permission = in.readInt();
    }

    /**
     * Parcel uses this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetPermissionInfoEntity> CREATOR = new Parcelable.Creator<GetPermissionInfoEntity>() {
        @Override
        public GetPermissionInfoEntity createFromParcel(Parcel source) {
            return new GetPermissionInfoEntity(source);
        }

        @Override
        public GetPermissionInfoEntity[] newArray(int size) {
            return new GetPermissionInfoEntity[size];
        }
    };
}
