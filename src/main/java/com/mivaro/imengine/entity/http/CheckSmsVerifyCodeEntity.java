/*
 * Holds the result of checking an SMS verify code: an integer code, an error message and an
 * operation code, on top of HttpEntity's common fields. Parcel transfer writes the parent's state
 * first and then these three fields in a fixed order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 短信验证码校验接口返回json解析后的实体对象
 */
public class CheckSmsVerifyCodeEntity extends HttpEntity {
    /**
     * 短信验证失败
     */
    public static final int HTTP_RESULT_CHECK_SMS_VERIFY_CODE_FAIL = 1;

    /**
     * Compared with HTTP_RESULT_CHECK_SMS_VERIFY_CODE_FAIL (1); stays 0 until set.
     */
    public int code;
    public String errorMsg;
    /**
     * String returned by the check and kept as it was received; null when not set.
     */
    public String operationCode;

    public static final Parcelable.Creator<CheckSmsVerifyCodeEntity> CREATOR
            = new Parcelable.Creator<CheckSmsVerifyCodeEntity>() {
        public CheckSmsVerifyCodeEntity createFromParcel(Parcel in) {
            return new CheckSmsVerifyCodeEntity(in);
        }

        public CheckSmsVerifyCodeEntity[] newArray(int size) {
            return new CheckSmsVerifyCodeEntity[size];
        }
    };

    public CheckSmsVerifyCodeEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getOperationCode() {
        return operationCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setOperationCode(String operationCode) {
        this.operationCode = operationCode;
    }

    @Override
    public String toString() {
        return "CheckSmsVerifyCodeEntity{"
                + "mCode=" + code
                + ", mErrorMsg='" + errorMsg + '\''
                + ", mOperationCode='" + operationCode + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent first, then code, errorMsg and operationCode; the Parcel constructor reads them
        // in this same sequence.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.errorMsg);
        dest.writeString(this.operationCode);
    }

    /**
     * Mirrors writeToParcel field by field, so the two must change together.
     */
    public CheckSmsVerifyCodeEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.errorMsg = in.readString();
        this.operationCode = in.readString();
    }
}
