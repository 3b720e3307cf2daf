/*
 * Response entity for a password-setting request. It carries a status code, an error message for
 * an abnormal state, and the account, company code and employee code that the change applies to.
 * Two constants give names to the result values 1 (failure) and 2 (abnormal password state).
 * CREATOR rebuilds instances through the Parcel constructor, which reads the superclass part and
 * then the five fields in the order writeToParcel wrote them.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设置密码实体
 */
public class SetPasswordEntity extends HttpEntity {
    public static final int HTTP_RESULT_SET_PASSWORD_FAIL = 1;          // 密码设置失败
    public static final int HTTP_RESULT_SET_PASSWORD_UNUSUAL = 2;      // 密码状态异常
    public int code;                            // 状态码
    public String errorMsg;                     // 状态异常信息
    public String account;                      // 生效账号
    public String companyCode;                  // 公司号
    public String employeeCode;                 // 员工号
    public static final Parcelable.Creator<SetPasswordEntity> CREATOR = new Parcelable.Creator<SetPasswordEntity>() {
        @Override
        public SetPasswordEntity createFromParcel(Parcel in) {
            return new SetPasswordEntity(in);
        }

        @Override
        public SetPasswordEntity[] newArray(int size) {
            return new SetPasswordEntity[size];
        }
    };

    public SetPasswordEntity() {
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
        return "SetPasswordEntity{" +
                "mCode=" + code +
                ", mErrorMsg='" + errorMsg + '\'' +
                ", mAccount='" + account + '\'' +
                ", mCompanyCode='" + companyCode + '\'' +
                ", mEmployeeCode='" + employeeCode + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass part is written first because the Parcel constructor calls super(in)
        // before it reads code. Keep both sides in the same order: code, errorMsg, account,
        // companyCode, employeeCode.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        // A null string is allowed here: writeString accepts null and readString returns it as
        // null.
        dest.writeString(this.errorMsg);
        dest.writeString(this.account);
        dest.writeString(this.companyCode);
        dest.writeString(this.employeeCode);
    }

    public SetPasswordEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.errorMsg = in.readString();
        this.account = in.readString();
        this.companyCode = in.readString();
        this.employeeCode = in.readString();
    }
}
