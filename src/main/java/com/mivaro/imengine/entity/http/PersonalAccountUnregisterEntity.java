/*
 * Holds the reply to an account unregistration as an int result code and a descriptive message.
 * HTTP_RESULT_CODE_SUCCESS (1001) names the success value. The parcel holds the HttpEntity fields,
 * then code, then msg, and the Parcel constructor used by CREATOR reads them in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 帐户注销
 */
public class PersonalAccountUnregisterEntity extends HttpEntity {
    /**
     * This is the success value for code. A new entity's code is 0, not 1001, until it is set or
     * read from a parcel.
     */
    public static final int HTTP_RESULT_CODE_SUCCESS = 1001;

    /** 结果代码 **/
    public int code;

    /** 描述信息 **/
    public String msg;

    public PersonalAccountUnregisterEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "PersonalAccountUnregisterEntity{" +
                "mCode=" + code +
                ", mMsg='" + msg + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.msg);
    }

    /**
     * Reads in writeToParcel's order: the base fields through super(in), then the int code, then
     * the string message.
     */
    public PersonalAccountUnregisterEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.msg = in.readString();
    }

    public static final Parcelable.Creator<PersonalAccountUnregisterEntity> CREATOR
            = new Parcelable.Creator<PersonalAccountUnregisterEntity>() {
        @Override
        public PersonalAccountUnregisterEntity createFromParcel(Parcel source) {
            return new PersonalAccountUnregisterEntity(source);
        }

        @Override
        public PersonalAccountUnregisterEntity[] newArray(int size) {
            return new PersonalAccountUnregisterEntity[size];
        }
    };
}
