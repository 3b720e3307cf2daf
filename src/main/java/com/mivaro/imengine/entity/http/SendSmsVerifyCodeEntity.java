/*
 * Holds the server's reply to a request to send an SMS verification code: a success flag, an error
 * code string and a remaining-count number. These are carried across an Android Parcel after the
 * base HttpEntity fields. Comparing errorCode with ERROR_CODE_NEED_VERIFY_CODE tells whether a
 * verification code is required.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取短信验证实体类
 */
public class SendSmsVerifyCodeEntity extends HttpEntity {

    /** 需要验证码 */
    public static final String ERROR_CODE_NEED_VERIFY_CODE = "-4";

    public boolean success;// 是否成功（true => 成功  false => 失败）

    public String errorCode;// 错误码

    /**
     * Stays 0 unless it is set by setRestNum, by direct assignment or by the Parcel constructor.
     */
    public int restNum = 0;// 剩余次数

    public SendSmsVerifyCodeEntity() {
        super();
    }

    public String getErrorCode() {
        return errorCode;
    }

    public int getRestNum() {
        return restNum;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorCode(String code) {
        this.errorCode = code;
    }

    public void setRestNum(int num) {
        this.restNum = num;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SendSmsVerifyCodeEntity{");
        builder.append("mSuccess=").append(success);
        builder.append(", mErrorCode='").append(errorCode);
        builder.append("', mRestNum=").append(restNum);
        builder.append('}');
        return builder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The flag is stored as the int 1 or 0, and the Parcel constructor treats only 1 as true.
        // These three values must be written after the superclass fields and in this order,
        // because the constructor reads them back in exactly the same sequence.
        dest.writeInt(success ? 1 : 0);
        dest.writeString(errorCode);
        dest.writeInt(restNum);
    }

    public static final Parcelable.Creator<SendSmsVerifyCodeEntity> CREATOR
            = new Parcelable.Creator<SendSmsVerifyCodeEntity>(){

        @Override
        public SendSmsVerifyCodeEntity createFromParcel(Parcel source) {
            return new SendSmsVerifyCodeEntity(source);
        }

        @Override
        public SendSmsVerifyCodeEntity[] newArray(int size) {
            return new SendSmsVerifyCodeEntity[size];
        }
    };

    public SendSmsVerifyCodeEntity(Parcel source) {
        super(source);
        // super(source) has already consumed the base class fields, so these reads line up with
        // what writeToParcel wrote after super.writeToParcel.
        success = source.readInt() == 1;
        errorCode = source.readString();
        restNum = source.readInt();
    }

}
