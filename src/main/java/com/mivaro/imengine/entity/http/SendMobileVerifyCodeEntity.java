/*
 * Holds the response to sending an SMS verification code to a mobile number: an error code string,
 * a message and mRestNum, parcelled after the HttpEntity state in that order. The codes are
 * strings, and ERROR_CODE_SUCCESS is "1001".
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 向手机号发送验证码返回实体类
 */

public class SendMobileVerifyCodeEntity extends HttpEntity {
    /**
     * 响应失败状态码
     */
    // 生成短信验证码失败
    public static final String ERROR_CODE_GENERATE_SMS_CODE_FAIL = "1106";
    // [系统]短信验证码系统错误
    public static final String ERROR_CODE_SMS_CODE_SYSTEM_ERROR = "9999";
    // 获取短信验证码达到上限
    public static final String ERROR_CODE_GET_SMS_CODE_UPPER_LIMIT = "01001";
    // 不能连续发送短信验证码
    public static final String ERROR_CODE_CAN_NOT_SEND_SMS_CODE_CONTINUOUS = "01002";
    // 短信验证接口参数错误
    public static final String ERROR_CODE_SMS_VERIFY_PARAMETERS_ERROR = "-1";
    // 需要图片验证码
    public static final String ERROR_CODE_NEED_PIC_CAPTCHA = "-4";
    // 图片验证码错误
    public static final String ERROR_CODE_PIC_VERIFY_CODE_ERROR = "-5";
    // 护照服务器处理错误
    public static final String ERROR_CODE_PASSPORT_SERVER_ERROR = "-9";
    /**
     * 响应成功
     */
    public static final String ERROR_CODE_SUCCESS = "1001";

    /**
     * Compare this with the ERROR_CODE_* constants using String.equals. Codes such as "-1" and
     * "01002" are not plain numbers.
     */
    public String mErrCode;
    public String mErrMsg;
    public int mRestNum;

    public String getErrCode() {
        return mErrCode;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public int getRestNum() {
        return mRestNum;
    }

    public void setErrCode(String errCode) {
        this.mErrCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.mErrMsg = errMsg;
    }

    public void setRestNum(int restNum) {
        this.mRestNum = restNum;
    }

    @Override
    public String toString() {
        return "SendMobileVerifyCodeEntity{" +
                "mErrCode='" + mErrCode + '\'' +
                ", mErrMsg='" + mErrMsg + '\'' +
                ", mRestNum=" + mRestNum +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass is written first, then the code, the message and mRestNum, the same order
        // in which the Parcel constructor reads them back.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mErrCode);
        dest.writeString(this.mErrMsg);
        dest.writeInt(this.mRestNum);
    }

    public SendMobileVerifyCodeEntity() {
    }

    public SendMobileVerifyCodeEntity(Parcel in) {
        super(in);
        this.mErrCode = in.readString();
        this.mErrMsg = in.readString();
        this.mRestNum = in.readInt();
    }

    /**
     * Rebuilds the entity from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<SendMobileVerifyCodeEntity> CREATOR = new Parcelable.Creator<SendMobileVerifyCodeEntity>() {
        @Override
        public SendMobileVerifyCodeEntity createFromParcel(Parcel source) {
            return new SendMobileVerifyCodeEntity(source);
        }

        @Override
        public SendMobileVerifyCodeEntity[] newArray(int size) {
            return new SendMobileVerifyCodeEntity[size];
        }
    };
}
