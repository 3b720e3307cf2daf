/*
 * Holds a result code, an error message, and account, company code and employee code strings on
 * top of the shared HttpEntity data. The Parcel constructor and writeToParcel must agree on order:
 * the superclass part, the int code, then the four strings as declared.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterAccountEntity extends HttpEntity {

    /**
     * 注册接口失败
     */
    public static final int HTTP_RESULT_REGISTER_ACCOUNT_FAIL = 1;

    /**
     * 用户账号状态异常
     */
    public static final int HTTP_RESULT_REGISTER_ACCOUNT_UNUSUAL = 2;

    public static final Parcelable.Creator<RegisterAccountEntity> CREATOR = new Parcelable.Creator<RegisterAccountEntity>() {
        @Override
        public RegisterAccountEntity createFromParcel(Parcel in) {
            return new RegisterAccountEntity(in);
        }

        @Override
        public RegisterAccountEntity[] newArray(int size) {
            return new RegisterAccountEntity[size];
        }
    };

    /**
     * Defaults to 0, which matches neither of the two constants above.
     */
    public int code;

    public String errorMsg;

    public String account;

    public String companyCode;

    public String employeeCode;

    public RegisterAccountEntity() {
    }

    /**
     * Reads the int before the four strings, in the exact order writeToParcel writes them; a
     * mismatch would shift every string into the wrong field.
     */
    public RegisterAccountEntity(Parcel in) {
        super(in);
        code = in.readInt();
        errorMsg = in.readString();
        account = in.readString();
        companyCode = in.readString();
        employeeCode = in.readString();
    }

    public String getAccount() {
        return account;
    }

    public int getCode() {
        return code;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // The labels use an m prefix that the fields themselves do not carry.
        return "RegisterAccountEntity{" +
                "mCode=" + code +
                ", mErrorMsg='" + errorMsg + '\'' +
                ", mAccount='" + account + '\'' +
                ", mCompanyCode='" + companyCode + '\'' +
                ", mEmployeeCode='" + employeeCode + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first so that HttpEntity's Parcel constructor consumes its own
        // fields before this class reads code.
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(errorMsg);
        dest.writeString(account);
        dest.writeString(companyCode);
        dest.writeString(employeeCode);
    }
}
