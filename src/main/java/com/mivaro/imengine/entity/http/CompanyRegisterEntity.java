/*
 * Holds a register response as a string error code and a message, plus named codes that mErrCode
 * can be compared against. Both strings are written to a Parcel after the base fields and read
 * back in the same order by the Parcel constructor. The CREATOR uses that constructor to rebuild
 * instances.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Company register entity. It`s used for saving http response entity.
 */
public class CompanyRegisterEntity extends HttpEntity {
    /**
     * The codes are strings, so they must be matched against mErrCode with equals on the text; a
     * numeric comparison or == on references would not work.
     */
    public static final String ERROR_CODE_SUCCESS = "1001";
    public static final String ERROR_CODE_REQUEST_PARAMETER_ERROR = "-1";
    public static final String ERROR_CODE_COMPANY_CODE_ALREADY_EXISTS = "-2";
    public static final String ERROR_CODE_COMPANY_NAME_ALREADY_EXISTS = "-3";
    public static final String ERROR_CODE_PASSWORD_ERROR = "-4";
    public static final String ERROR_CODE_NEED_RESET_PASSWORD = "-5";
    /**
     * Stays null until it is set or read. writeString and readString carry a null value through a
     * Parcel round trip unchanged.
     */
    public String mErrCode;
    public String mErrMsg;

    public CompanyRegisterEntity() {
    }

    public String getErrCode() {
        return mErrCode;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public void setErrCode(String errCode) {
        mErrCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        mErrMsg = errMsg;
    }

    @Override
    public String toString() {
        return "CompanyRegisterEntity{" +
                "mErrCode='" + mErrCode + '\'' +
                ", mErrMsg='" + mErrMsg + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The code is written before the message, and the constructor reads them in that order, so
        // swapping one side alone would swap the two values.
        dest.writeString(this.mErrCode);
        dest.writeString(this.mErrMsg);
    }

    /**
     * Reads the base fields through super(in), then the code, then the message, mirroring the
     * order used in writeToParcel.
     */
    public CompanyRegisterEntity(Parcel in) {
        super(in);
        this.mErrCode = in.readString();
        this.mErrMsg = in.readString();
    }

    public static final Parcelable.Creator<CompanyRegisterEntity> CREATOR = new Parcelable.Creator<CompanyRegisterEntity>() {
        @Override
        public CompanyRegisterEntity createFromParcel(Parcel source) {
            return new CompanyRegisterEntity(source);
        }

        @Override
        public CompanyRegisterEntity[] newArray(int size) {
            return new CompanyRegisterEntity[size];
        }
    };
}
