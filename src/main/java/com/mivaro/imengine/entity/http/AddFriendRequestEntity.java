/*
 * Holds the reply to an IM add-friend request: one result code plus named values for the failure
 * codes it may carry. The entity travels through a Parcel as the HttpEntity data followed by code.
 * writeToParcel and the Parcel constructor keep that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 发送IM添加用户好友请求接口返回content 的实体类
 */

public class AddFriendRequestEntity extends HttpEntity {
    public static final Parcelable.Creator<AddFriendRequestEntity> CREATOR = new Parcelable.Creator<AddFriendRequestEntity>() {
        @Override
        public AddFriendRequestEntity createFromParcel(Parcel in) {
            return new AddFriendRequestEntity(in);
        }

        @Override
        public AddFriendRequestEntity[] newArray(int size) {
            return new AddFriendRequestEntity[size];
        }
    };

    /**
     * 应答码
     */

    public int code;

    /**
     * code==1 用户不存在
     */
    public static final int HTTP_RESULT_USER_NOT_EXITED = 1;

    /**
     * code==6 自己的好友数已达上限
     */
    public static final int HTTP_RESULT_MY_NUMBER_REACH_LIMIT = 6;

    /**
     * code==11 对方的好友数已达上限
     */
    public static final int HTTP_RESULT_OTHER_NUMBER_REACH_LIMIT = 11;


    /**
     * code==15 自己没有外部通讯权限，无法发送好友请求
     */
    public static final int HTTP_RESULT_SELF_NO_EXTERNAL_COMMUNICATION_RIGHTS  = 15;


    /**
     * code==16 对方没有外部通讯权限，无法发送好友请求
     */
    public static final int HTTP_RESULT_OTHER_NO_EXTERNAL_COMMUNICATION_RIGHTS = 16;

    /**
     * Leaves code at 0, which matches none of the named failure values 1, 6, 11, 15 or 16.
     */
    public AddFriendRequestEntity() {

    }


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    @Override
    public String toString() {
        return "AddFriendRequestEntity{" +
                "mCode=" + code +
                '}';
    }

    /**
     * Returning 0 marks the content as holding no file descriptors; only one int is added beyond
     * the base data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * super(in) first consumes the base data, so the readInt that follows lands on code.
     */
    public AddFriendRequestEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
}
