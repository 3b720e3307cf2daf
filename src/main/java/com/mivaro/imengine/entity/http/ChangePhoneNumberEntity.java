/*
 * Holds the integer result code returned by the phone-number change request, on top of the common
 * fields of HttpEntity. It also supports Parcel transfer: the parent's state is written first and
 * the code after it, and the Parcel constructor reads them back in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 更改手机号码接口返回json解析后的实体对象
 */
public class ChangePhoneNumberEntity extends HttpEntity {
    /**
     * 密码错误
     */
    public static final int HTTP_RESULT_PASSWORD_ERROR = 10001;
    /**
     * 手机号已被注册
     */
    public static final int HTTP_RESULT_NUMBER_REGISTERED = 10002;
    /**
     * 个人用户不允许更改手机号
     */
    public static final int HTTP_RESULT_NUMBER_PERSONAL_CHANGE_NOT_ALLOWED = 10003;
    /**
     * 企业用户手机号在企业号库中已存在
     */
    public static final int HTTP_RESULT_NUMBER_EXISTS_IN_COMPANY = 10005;
    /**
     * 短信验证码错误
     */
    public static final int HTTP_RESULT_SMS_CODE_ERROR = 10004;

    /**
     * Result of the request, compared against the HTTP_RESULT_* constants above; stays 0 until set
     * by a setter or read from a Parcel.
     */
    public int code;

    public static final Parcelable.Creator<ChangePhoneNumberEntity> CREATOR
            = new Parcelable.Creator<ChangePhoneNumberEntity>() {
        public ChangePhoneNumberEntity createFromParcel(Parcel in) {
            return new ChangePhoneNumberEntity(in);
        }

        public ChangePhoneNumberEntity[] newArray(int size) {
            return new ChangePhoneNumberEntity[size];
        }
    };

    public ChangePhoneNumberEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "ChangePhoneNumberEntity{"
                + "mCode=" + code
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first so that the Parcel constructor, which calls super(in) before
        // reading code, finds the values in the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public ChangePhoneNumberEntity(Parcel in) {
        super(in);
        // Must stay the exact mirror of writeToParcel; reading fields out of order would shift
        // every later value.
        this.code = in.readInt();
    }
}
