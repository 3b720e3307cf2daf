/*
 * Carries the reply to a request that sends an SMS verification code for a cloud token: a string
 * result code and a description, with constants naming the known codes. Parceling writes the
 * HttpEntity data and then the two strings, and reading follows the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 云服务Token发送短信验证码返回Json
 */
public class CloudTokenSendSmsCodeEntity extends HttpEntity {
    //成功
    public static final String CODE_SUCCESS = "0";
    //手机号错误
    public static final String CODE_NO_MOBILE_NO = "1112";
    //当日次数超限
    public static final String CODE_DAILY_LIMIT = "01001";
    //频率超限
    public static final String CODE_FREQUENCY_LIMIT = "01002";
    //系统内部异常
    public static final String CODE_INTERNAL_EXCEPTION = "9999";

    /**
     * Codes are text and some have leading zeros, so compare them with equals against the
     * constants. Parsing "01001" as an int would give 1001 and lose the exact form. A null code
     * matches no constant.
     */
    public String code;
    public String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "CloudTokenSendSmsCodeEntity [mCode=" + code
                + ", mDescription=" + description + "]";
    }

    public CloudTokenSendSmsCodeEntity(){

    }

    /**
     * super(source) comes first because writeToParcel writes the superclass data before code and
     * description.
     */
    public CloudTokenSendSmsCodeEntity(Parcel source){
        super(source);
        code = source.readString();
        description = source.readString();
    }

    public static final Creator<CloudTokenSendSmsCodeEntity> CREATOR = new Creator<CloudTokenSendSmsCodeEntity>() {
        @Override
        public CloudTokenSendSmsCodeEntity createFromParcel(Parcel source) {
            return new CloudTokenSendSmsCodeEntity(source);
        }

        @Override
        public CloudTokenSendSmsCodeEntity[] newArray(int size) {
            return new CloudTokenSendSmsCodeEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // These two strings follow the superclass data in the same order the constructor reads
        // them.
        dest.writeString(code);
        dest.writeString(description);
    }
}
