/*
 * Holds the answer to a registration check: an integer code that is tested against the
 * HTTP_RESULT_CHECK_REGISTER_* constants, an error message and an activated flag. Parcel transfer
 * writes the parent's state first and then these three fields, and the Parcel constructor reads
 * them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 验证注册返回json对象解析出来的对象
 */
public class CheckRegisterEntity extends HttpEntity {
    /**
     * 未注册
     */
    public static final int HTTP_RESULT_CHECK_REGISTER_NOT_REGISTERED = 0;
    /**
     * 已注册
     */
    public static final int HTTP_RESULT_CHECK_REGISTER_REGISTERED = 1;
    /**
     * 错误的参数组合
     */
    public static final int HTTP_RESULT_CHECK_REGISTER_WRONG_PARAM = 2;
    /**
     * 帐号系统错误
     */
    public static final int HTTP_RESULT_CHECK_REGISTER_PASSPORT_SERVER_ERROR = 10000;
    /**
     * Defaults to 0, which equals HTTP_RESULT_CHECK_REGISTER_NOT_REGISTERED, so an unfilled object
     * reads as "not registered".
     */
    public int code;
    public String errorMsg;
    /**
     * Separate from code: an account can be reported as registered while this flag is still false.
     */
    public boolean activated;

    public static final Parcelable.Creator<CheckRegisterEntity> CREATOR
            = new Parcelable.Creator<CheckRegisterEntity>() {
        public CheckRegisterEntity createFromParcel(Parcel in) {
            return new CheckRegisterEntity(in);
        }

        public CheckRegisterEntity[] newArray(int size) {
            return new CheckRegisterEntity[size];
        }
    };

    public CheckRegisterEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "CheckRegisterEntity{"
                + "mCode=" + code
                + ", mErrorMsg='" + errorMsg + '\''
                + ", mActivated=" + activated
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.errorMsg);
        // Parcel has no boolean here, so the flag is stored as 1 for true and 0 for false.
        dest.writeInt(this.activated ? 1 : 0);
    }

    /**
     * Reads back in the order writeToParcel used.
     */
    public CheckRegisterEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.errorMsg = in.readString();
        // Only the value 1 turns back into true; any other int becomes false.
        this.activated = in.readInt() == 1;
    }
}
