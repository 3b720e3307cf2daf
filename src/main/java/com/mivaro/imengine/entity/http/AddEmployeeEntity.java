/*
 * Holds the reply to adding an employee: a result code and an error message, with Parcel support.
 * The constants name codes 1 to 5, each a rejection reason given in the field comment, so callers
 * can branch on code. writeToParcel and the Parcel constructor handle code and then errorMsg after
 * the base data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class AddEmployeeEntity extends HttpEntity {
    public static final Parcelable.Creator<AddEmployeeEntity> CREATOR = new Parcelable.Creator<AddEmployeeEntity>() {
        @Override
        public AddEmployeeEntity createFromParcel(Parcel in) {
            return new AddEmployeeEntity(in);
        }

        @Override
        public AddEmployeeEntity[] newArray(int size) {
            return new AddEmployeeEntity[size];
        }
    };

    /**
     * 应答码 1:请求参数错误 2:只有管理员能添加员工 3:手机号已被注册 4:员工总数超过最大限制 5:添加异常
     */
    public int code;

    /**
     * 应答错误描述
     */
    public String errorMsg;

    /**
     * Codes 1 to 5 are distinct, so a switch on code can give each its own case; any other value
     * falls outside these names.
     */
    public static final int HTTP_RESULT_WRONG_REQUEST_PARAM = 1; // 请求参数错误
    public static final int HTTP_RESULT_ONLY_ADMINISTRATOR_CAN_ADD_EMPLOYEE = 2; // 只有管理员能添加
    public static final int HTTP_RESULT_MOBILE_PHONE_REGISTERED = 3; // 手机号已被注册
    public static final int HTTP_RESULT_EXCEED_MAX_EMPLOYEE_NUMBER = 4; // 员工总数超过最大限制
    public static final int HTTP_RESULT_ADD_EXCEPTION = 5; // 添加异常

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AddEmployeeEntity{" +
                "mCode=" + code +
                ", mErrorMsg='" + errorMsg + '\'' +
                '}';
    }

    public AddEmployeeEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // code is written before errorMsg and the Parcel constructor reads in that order, so a new
        // field must be appended to both methods at the same position.
        dest.writeInt(code);
        dest.writeString(errorMsg);
    }

    public AddEmployeeEntity(Parcel in) {
        super(in);
        code = in.readInt();
        errorMsg = in.readString();
    }
}
