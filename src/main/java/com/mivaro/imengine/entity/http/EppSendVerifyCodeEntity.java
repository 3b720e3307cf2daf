/*
 * Holds the result of a request to send a verification code: an int code, a description, a ticket
 * and the bound mobile number, on top of the HttpEntity data. The constants name code values, and
 * the four fields are parceled after the superclass data in declaration order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

public class EppSendVerifyCodeEntity extends HttpEntity {

    /**
     * 7402 has the same meaning as in EppAccountBindEntity. No code in this class checks mCode
     * against these constants.
     */
    public static final int HTTP_RESULT_ACCOUNT_NOT_EXIST = 7402;//用户账户不存在
    public static final int HTTP_RESULT_ACCOUNT_NOT_BIND_PHONE = 7523;//用户帐号没有绑定手机号码
    public static final int HTTP_RESULT_DAILY_LIMIT = 1001;//超过每天次数的限制
    public static final int HTTP_RESULT_FREQUENCY_LIMIT = 1002;//超过发送频次的限制

    public int mCode;
    public String mDesc;
    /**
     * The ticket and bound mobile are plain strings set through setters and may stay null.
     */
    public String mTicket;
    public String mBindMobile;

    public String getBindMobile() {
        return mBindMobile;
    }

    public int getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getTicket() {
        return mTicket;
    }

    public void setBindMobile(String bindMobile) {
        mBindMobile = bindMobile;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setTicket(String ticket) {
        mTicket = ticket;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("EppSendVerifyCodeEntity{");
        sb.append("mCode=").append(mCode);
        sb.append(", mDesc='").append(mDesc).append('\'');
        sb.append(", mTicket='").append(mTicket).append('\'');
        sb.append(", mBindMobile='").append(mBindMobile).append('\'');
        sb.append('}');
        return sb.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is code, description, ticket, bound mobile; the Parcel constructor must match it
        // exactly.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.mDesc);
        dest.writeString(this.mTicket);
        dest.writeString(this.mBindMobile);
    }

    public EppSendVerifyCodeEntity() {
    }

    public EppSendVerifyCodeEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mDesc = in.readString();
        this.mTicket = in.readString();
        this.mBindMobile = in.readString();
    }

    public static final Creator<EppSendVerifyCodeEntity> CREATOR = new Creator<EppSendVerifyCodeEntity>() {
        @Override
        public EppSendVerifyCodeEntity createFromParcel(Parcel source) {
            return new EppSendVerifyCodeEntity(source);
        }

        @Override
        public EppSendVerifyCodeEntity[] newArray(int size) {
            return new EppSendVerifyCodeEntity[size];
        }
    };
}
