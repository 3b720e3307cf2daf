/*
 * Holds the reply to joining a new company by invitation code: a result code, plus the user id in
 * the new company. A code of 0 means success, and the constants 1 to 4 and 99999 name the other
 * outcomes. writeToParcel appends code and then userId after the HttpEntity data, and the Parcel
 * constructor reads them in the same order. CREATOR builds instances through that constructor.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * @Class 普通用户输入邀请码加入新公司的http报文解析类
 */

public class NewJoinCompanyEntity extends HttpEntity {

    // 待审核
    public static final int HTTP_RESULT_TO_BE_AUDITED = 1;
    // 邀请码错误
    public static final int HTTP_RESULT_WRONG_INVITED_CODE = 2;
    // 邀请码过期
    public static final int HTTP_RESULT_INVITED_CODE_EXPIRED = 3;
    // 用户已加入该公司
    public static final int HTTP_RESULT_USER_ALREADY_IN_COMPANY = 4;
    // 系统异常，请重试
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 99999;

    /**
     * 返回错误码，0代表成功
     */
    public int code;
    /**
     * 新加入公司用户ID
     */
    public String userId;

    public NewJoinCompanyEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getUserId() {
        return userId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "NewJoinCompanyEntity{" + "mCode=" + code + ", mUserId='" + userId + '\'' + '}';
    }

    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order matters: an int and then a string. The Parcel constructor calls readInt before
     * readString, so moving either write would misread every value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.userId);
    }

    public NewJoinCompanyEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.userId = in.readString();
    }

    public static final Creator<NewJoinCompanyEntity> CREATOR = new Creator<NewJoinCompanyEntity>() {
        @Override
        public NewJoinCompanyEntity createFromParcel(Parcel source) {
            return new NewJoinCompanyEntity(source);
        }

        @Override
        public NewJoinCompanyEntity[] newArray(int size) {
            return new NewJoinCompanyEntity[size];
        }
    };
}
