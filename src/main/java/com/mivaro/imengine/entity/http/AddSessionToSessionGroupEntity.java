/*
 * Carries the result code of adding a session to a session group, with named values for three
 * outcomes. Parcelling stores the HttpEntity data followed by code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class AddSessionToSessionGroupEntity extends HttpEntity {
    public static final Parcelable.Creator<AddSessionToSessionGroupEntity> CREATOR = new Parcelable.Creator<AddSessionToSessionGroupEntity>() {
        @Override
        public AddSessionToSessionGroupEntity createFromParcel(Parcel in) {
            return new AddSessionToSessionGroupEntity(in);
        }

        @Override
        public AddSessionToSessionGroupEntity[] newArray(int size) {
            return new AddSessionToSessionGroupEntity[size];
        }
    };

    /**
     * 应答码
     */
    public int code;

    /**
     * 10001 and -10001 differ only in sign yet name different outcomes, an illegal user and a
     * missing group, so comparisons must keep the sign.
     */
    public static final int HTTP_RESULT_ILLEGAL_USER = 10001; // 用户不合法
    public static final int HTTP_RESULT_SESSION_GROUP_NOT_EXIST = -10001; // 会话组不存在
    public static final int HTTP_RESULT_SESSION_ALREADY_EXIST = 10006; // 该会话已添加过会话组

    public AddSessionToSessionGroupEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "AddSessionToSessionGroupEntity{" +
                "mCode=" + code +
                '}';
    }

    /**
     * Returning 0 means the parcelled content holds no file descriptors.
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
     * super(in) runs first, then one readInt fills code, matching writeToParcel.
     */
    public AddSessionToSessionGroupEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
}
