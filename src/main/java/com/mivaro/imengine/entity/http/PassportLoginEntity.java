/*
 * Holds the outcome of a Passport login request. It carries an int result code, a string error
 * code, the user name, the mobile number, SMS and conflicting-mobile details, the holder's company
 * name and employee code, and whether a verification code is needed. The string constants list
 * login and SMS error-code values, and the two int constants list result codes; nothing inside
 * this class reads any of them. The entity moves between Android components as a Parcelable.
 * writeToParcel appends the HttpEntity fields and then this class's ten fields, and the Parcel
 * constructor behind CREATOR reads them back in that same order, so a new field must go at the
 * same position on both sides.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Passport登录实体
 */
public class PassportLoginEntity extends HttpEntity {
    /** 登录失败 */
    public static final int HTTP_RESULT_LOGIN_FAILED = 1;
    /** 登录无响应 */
    public static final int HTTP_RESULT_LOGIN_NO_RESPONSE = Integer.MAX_VALUE >> 1;
    /** 非法账号 */
    public static final String INVALID_ACCOUNT = "invalidAccount";
    /** 停用账号 */
    public static final String STOP_ACCOUNT = "stopAccount";
    /** 短信验证码错误 */
    public static final String BAD_SMS_CODE = "badSmsCode";
    /** 验证码错误 */
    public static final String BAD_VERIFY_CODE = "badVerifyCode";
    /** 新密码不合法 */
    public static final String BAD_PASSWORD_MSG1 = "badPassword.msg1";
    /** 原密码错误 */
    public static final String BAD_PASSWORD_MSG2 = "badPassword.msg2";
    /** 密码太弱 */
    public static final String WEAK_PASSWORD = "weakPassword";
    /** 非法公司 */
    public static final String INVALID_COMPANY = "invalidCompany";
    /** 未知用户名 */
    public static final String UNKNOWN_USER_NAME = "unknownUsername";
    /** 未知公司名 */
    public static final String UNKNOWN_COMPANY = "unknownCompany";
    /** 被系统锁住 */
    public static final String LOCKED_BY_SYSTEM = "lockedBySystem";
    /** 账户被锁 */
    public static final String ACCOUNT_IS_LOCKED = "accountIsLocked";
    /** 初始密码 */
    public static final String INITIAL_PASSWORD = "initialPassword";
    /** 常用密码 */
    public static final String COMMON_PASSWORD = "commonPassword";
    /** 密码过期 */
    public static final String PASSWORD_EXPIRED = "passwordExpired";
    /** 需要校验码 */
    public static final String NEED_VERIFY_CODE = "needVerifyCode";
    /** 未绑定手机号 */
    public static final String MISSING_MOBILE = "missingMobile";
    /** 手机号冲突 */
    public static final String CONFLICT_MOBILE = "conflictMobile";
    /** 设备号不可信 */
    public static final String UNRELIABLE_DEVICE_NO = "unreliableDeviceNo";
    /** 需要设备号 */
    public static final String NEED_DEVICE_NUMBER = "needDeviceNo";
    /** 需要重置密码 */
    public static final String NEED_RESET_PASSWORD = "needToResetPassword";
    /** 短信错误码：数量超过限制 */
    public static final String SMS_ERR_EXCEED = "01001";
    /** 过于频繁 */
    public static final String SMS_ERR_FREQUENTLY = "01002";
    /** 组装短信错误 */
    public static final String SMS_ERR_MAKE_ERROR = "1106";
    /** 成功 */
    public static final String SMS_ERR_SUCCESS = "1001";
    /** 系统错误 */
    public static final String SMS_ERR_SYSTEM_ERROR = "9999";
    /** 是否需要校验码 */
    public boolean needVerifyCode;
    /** 剩余次数 **/
    public int remainTimes;
    /** 结果码 **/
    public int code;
    /** 错误码 **/
    public String errorCode;
    /** 用户名  **/
    public String id;
    /** 手机号，区号加手机号 **/
    public String mobile;
    /** 短信错误码 **/
    public String smsErrCode;
    /** 冲突手机号 **/
    public String conflictMobile;
    /** 公司名称 **/
    public String holderCompanyName;
    /** 员工编号 **/
    public String holderEmployeeCode;

    /**
     * The class names two values for this code: HTTP_RESULT_LOGIN_FAILED is 1, and
     * HTTP_RESULT_LOGIN_NO_RESPONSE is Integer.MAX_VALUE >> 1, which is 2147483647 / 2 rounded
     * down, 1073741823.
     */
    public int getCode() {
        return code;
    }

    public String getConflictMobile() {
        return conflictMobile;
    }

    /**
     * The string error code is kept separate from the int code. Its named values are the string
     * constants, such as INVALID_ACCOUNT or NEED_VERIFY_CODE. It stays null until it is set or
     * read from a parcel.
     */
    public String getErrorCode() {
        return errorCode;
    }

    public String getHolderCompanyName() {
        return holderCompanyName;
    }

    public String getHolderEmployeeCode() {
        return holderEmployeeCode;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Defaults to 0 on a new entity. Nothing in this class counts it down; it holds whatever was
     * set or parceled.
     */
    public int getRemainTimes() {
        return remainTimes;
    }

    /**
     * The SMS code has its own named values. Among them, SMS_ERR_SUCCESS ("1001") marks success
     * even though it sits with the error codes.
     */
    public String getSmsErrCode() {
        return smsErrCode;
    }

    public boolean isNeedVerifyCode() {
        return needVerifyCode;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setConflictMobile(String conflictMobile) {
        this.conflictMobile = conflictMobile;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setHolderCompanyName(String holderCompanyName) {
        this.holderCompanyName = holderCompanyName;
    }

    public void setHolderEmployeeCode(String holderEmployeeCode) {
        this.holderEmployeeCode = holderEmployeeCode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNeedVerifyCode(boolean needVerifyCode) {
        this.needVerifyCode = needVerifyCode;
    }

    public void setRemainTimes(int remainTimes) {
        this.remainTimes = remainTimes;
    }

    public void setSmsErrCode(String smsErrCode) {
        this.smsErrCode = smsErrCode;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix that the field names lack. A null string is appended as the
        // text null, so an unset error code prints as mErrorCode='null'.
        final StringBuffer sb = new StringBuffer("PassportLoginEntity{");
        sb.append("mCode=").append(code);
        sb.append(", mErrorCode='").append(errorCode).append('\'');
        sb.append(", mId='").append(id).append('\'');
        sb.append(", mRemainTimes=").append(remainTimes);
        sb.append(", mMobile='").append(mobile).append('\'');
        sb.append(", mSmsErrCode='").append(smsErrCode).append('\'');
        sb.append(", mConflictMobile='").append(conflictMobile).append('\'');
        sb.append(", mHolderCompanyName='").append(holderCompanyName).append('\'');
        sb.append(", mHolderEmployeeCode='").append(holderEmployeeCode).append('\'');
        sb.append(", mNeedVerifyCode=").append(needVerifyCode);
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base HttpEntity block is written first because the Parcel constructor calls
        // super(in) before it reads any field of this class.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.errorCode);
        dest.writeString(this.id);
        dest.writeInt(this.remainTimes);
        dest.writeString(this.mobile);
        dest.writeString(this.smsErrCode);
        dest.writeString(this.conflictMobile);
        dest.writeString(this.holderCompanyName);
        dest.writeString(this.holderEmployeeCode);
        // needVerifyCode is the last value written, as int 1 or 0, to match the final readInt in
        // the Parcel constructor.
        dest.writeInt(this.needVerifyCode ? 1 : 0);
    }

    /**
     * Leaves every field at its Java default (0, null or false), so an entity built here is filled
     * in through the setters.
     */
    public PassportLoginEntity() {
    }

    /**
     * Reads each field with the same type and in the same position that writeToParcel used. Any
     * change in order or type would shift every value read after it.
     */
    public PassportLoginEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.errorCode = in.readString();
        this.id = in.readString();
        this.remainTimes = in.readInt();
        this.mobile = in.readString();
        this.smsErrCode = in.readString();
        this.conflictMobile = in.readString();
        this.holderCompanyName = in.readString();
        this.holderEmployeeCode = in.readString();
        // Only a stored 1 gives true; 0 or any other int gives false.
        this.needVerifyCode = in.readInt() == 1 ? true : false;
    }

    /**
     * Android looks this static field up by name when it unparcels the class. createFromParcel
     * delegates to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Parcelable.Creator<PassportLoginEntity> CREATOR = new Parcelable.Creator<PassportLoginEntity>() {
        @Override
        public PassportLoginEntity createFromParcel(Parcel source) {
            return new PassportLoginEntity(source);
        }

        @Override
        public PassportLoginEntity[] newArray(int size) {
            return new PassportLoginEntity[size];
        }
    };

}
