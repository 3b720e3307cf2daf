/*
 * Carries the result of a personal account registration as an error code string plus a message.
 * ERROR_CODE_SUCCESS ("1001") names the code that means success. Parceling writes the HttpEntity
 * fields, then errCode, then errMsg, and the Parcel constructor reached through CREATOR reads them
 * back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 个人帐户注册实体
 */
public class PersonalAccountRegisterEntity extends HttpEntity {
    /** 个人注册成功的错误码 */
    public static final String ERROR_CODE_SUCCESS = "1001";
    
    public String errCode;
    
    public String errMsg;

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        // Prints errCode without quotes and errMsg inside quotes; a null in either prints as null.
        return new StringBuilder().append("PersonalAccountRegisterEntity{").append("mErrCode=").append(errCode).append(", mErrMsg='")
                .append(errMsg).append('\'').append('}').toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must come before errCode and errMsg, matching the super(in) call that
        // opens the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.errCode);
        dest.writeString(this.errMsg);
    }

    public PersonalAccountRegisterEntity() {
    }

    /**
     * Reads the two strings in the order they were written: errCode first, then errMsg.
     */
    public PersonalAccountRegisterEntity(Parcel in) {
        super(in);
        this.errCode = in.readString();
        this.errMsg = in.readString();
    }

    public static final Parcelable.Creator<PersonalAccountRegisterEntity> CREATOR = new Parcelable.Creator<PersonalAccountRegisterEntity>() {
        @Override
        public PersonalAccountRegisterEntity createFromParcel(Parcel source) {
            return new PersonalAccountRegisterEntity(source);
        }
        
        @Override
        public PersonalAccountRegisterEntity[] newArray(int size) {
            return new PersonalAccountRegisterEntity[size];
        }
    };
}
