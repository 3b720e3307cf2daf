/*
 * Carries the result of the phone-number check: a string error code, a verify code and an error
 * message, on top of HttpEntity's common fields. Parcel transfer writes the parent's state first
 * and then the three strings, and the Parcel constructor reads them back in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手机号码合法性校验接口返回json解析后的实体对象
 */
public class CheckMobileRegisterEntity extends HttpEntity {
    /**
     * 通过验证
     */
    public static final String ERROR_CODE_SUCCESS = "1001";
    /**
     * Kept as a string and compared with ERROR_CODE_SUCCESS, so a numeric-looking value must match
     * its text exactly.
     */
    public String errCode;
    /**
     * Verify code returned by the check; null when the response has none.
     */
    public String verifyCode;
    public String errMsg;

    public static final Parcelable.Creator<CheckMobileRegisterEntity> CREATOR
            = new Parcelable.Creator<CheckMobileRegisterEntity>() {
        public CheckMobileRegisterEntity createFromParcel(Parcel in) {
            return new CheckMobileRegisterEntity(in);
        }

        public CheckMobileRegisterEntity[] newArray(int size) {
            return new CheckMobileRegisterEntity[size];
        }
    };

    public CheckMobileRegisterEntity() {

    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    @Override
    public String toString() {
        return "CheckMobileRegisterEntity{"
                + "mErrCode=" + errCode
                + ", mVerifyCode='" + verifyCode + '\''
                + ", mErrMsg='" + errMsg + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields first, then errCode, verifyCode and errMsg; the Parcel constructor must
        // read them in this exact sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(this.errCode);
        dest.writeString(this.verifyCode);
        dest.writeString(this.errMsg);
    }

    public CheckMobileRegisterEntity(Parcel in) {
        super(in);
        // Reads back in the order writeToParcel used; a null string written is read back as null.
        this.errCode = in.readString();
        this.verifyCode = in.readString();
        this.errMsg = in.readString();
    }
}
