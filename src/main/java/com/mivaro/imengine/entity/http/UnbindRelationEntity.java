/*
 * Response entity for removing a binding, holding a result code, a logout URL and a description.
 * When parcelled, the parent's data comes first, then the code, the URL and the description, in
 * the order the Parcel constructor reads them.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 解除绑定关系接口响应内容
 */
public class UnbindRelationEntity extends HttpEntity {

    /** 密码错误 */
    public static final int HTTP_RESULT_PASSWORD_ERROR = 10002;
    /** 未绑定 */
    public static final int HTTP_RESULT_UNBIND = 10003;
    /** 需要重置密码 */
    public static final int HTTP_RESULT_NEED_RESET_PASSWORD = 10009;
    /** 系统异常 */
    public static final int HTTP_RESULT_SYSTEM_ERROR = 99999;


    public int mCode;
    /**
     * Logout URL carried by the response; it may be null when not set.
     */
    public String mLogoutUrl;
    /**
     * Text description sent with the result; it may be null.
     */
    public String mDescription;


    public UnbindRelationEntity() {
    }


    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getLogoutUrl() {
        return mLogoutUrl;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setLogoutUrl(String logoutUrl) {
        mLogoutUrl = logoutUrl;
    }


    @Override
    public String toString() {
        return "UnbindRelationEntity{" +
                "mCode=" + mCode +
                ", mLogoutUrl='" + mLogoutUrl + '\'' +
                ", mDescription='" + mDescription + '\'' +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        // The strings are written after the int code. A null URL or description is written as null
        // and read back as null by readString.
        dest.writeString(this.mLogoutUrl);
        dest.writeString(this.mDescription);
    }

    /**
     * Reads the code, the logout URL and then the description after super(in). Swapping the two
     * string reads would exchange the URL and description with no error, since both are strings.
     */
    public UnbindRelationEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mLogoutUrl = in.readString();
        this.mDescription = in.readString();
    }

    public static final Parcelable.Creator<UnbindRelationEntity> CREATOR = new Parcelable.Creator<UnbindRelationEntity>() {
        @Override
        public UnbindRelationEntity createFromParcel(Parcel source) {
            return new UnbindRelationEntity(source);
        }

        @Override
        public UnbindRelationEntity[] newArray(int size) {
            return new UnbindRelationEntity[size];
        }
    };
}
