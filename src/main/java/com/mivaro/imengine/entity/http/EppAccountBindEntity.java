/*
 * Holds the result of an account bind request as an int code and a description on top of the
 * HttpEntity data. The constants give names to code values, and the Parcelable methods write the
 * code and then the description after the superclass fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class EppAccountBindEntity extends HttpEntity {

    /**
     * No code in this class compares mCode with these constants. The value 7402 also appears in
     * EppSendVerifyCodeEntity with the same meaning.
     */
    public static final int HTTP_RESULT_SMS_VERIFICATION_CODE_ERROR = 1101;//短信验证码验证不正确
    public static final int HTTP_RESULT_ACCOUNT_NOT_EXIST_ERROR = 7402;//用户账户不存在
    public static final int HTTP_RESULT_TICKET_EXPIRED_ERROR = 7637;//ticket过期
    public static final int HTTP_RESULT_IDENTITY_INFO_VERIFICATION_ERROR = 7641;//身份信息验证不正确
    public static final int HTTP_RESULT_PARAMETER_ERROR = 9998;//参数错误
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 9999;//系统异常

    public int mCode;
    public String mDesc;

    public int getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    @Override
    public String toString() {
        // Builds the debug text with a StringBuffer; a null description prints as "null".
        final StringBuffer sb = new StringBuffer("EppAccountBindEntity{");
        sb.append("mCode=").append(mCode);
        sb.append(", mDesc='").append(mDesc).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is superclass data, code, description; the Parcel constructor reads in the same
        // order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.mDesc);
    }

    public EppAccountBindEntity() {
    }

    public EppAccountBindEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mDesc = in.readString();
    }

    public static final Parcelable.Creator<EppAccountBindEntity> CREATOR = new Parcelable.Creator<EppAccountBindEntity>() {
        @Override
        public EppAccountBindEntity createFromParcel(Parcel source) {
            return new EppAccountBindEntity(source);
        }

        @Override
        public EppAccountBindEntity[] newArray(int size) {
            return new EppAccountBindEntity[size];
        }
    };
}
