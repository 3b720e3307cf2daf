/*
 * Holds the server's reply to a blacklist removal: a result code, checked against the two
 * constants, and a message text. Both travel through Android Parcels after the parent's data, code
 * before msg.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class DelSessionBlackListEntity extends HttpEntity {
    /**
     * 有错误
     */
    public static final int HTTP_RESULT_ERR = -1;
    /**
     * 用户设置已经移出黑名单
     */
    public static final int HTTP_RESULT_NOT_EXIST = 1;

    /**
     * 服务器返回结果码
     */
    public int code;
    /**
     * 服务器返回的处理结果信息
     */
    public String msg;

    public DelSessionBlackListEntity() {
        super();
    }

    /**
     * Mirrors writeToParcel: the parent's fields, then code, then msg. readString gives null
     * wherever a null msg was written.
     */
    public DelSessionBlackListEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        msg = parcel.readString();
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

    /**
     * Prints the int code between quotes, so a code of -1 appears as mCode='-1'.
     */
    @Override
    public String toString() {
        return "DelSessionBlackListEntity{" + "mCode='" + code + '\'' + ", mMsg='" + msg + '\''
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.msg);
    }

    public static final Parcelable.Creator<DelSessionBlackListEntity> CREATOR = new Parcelable.Creator<DelSessionBlackListEntity>() {
        @Override
        public DelSessionBlackListEntity createFromParcel(Parcel source) {
            return new DelSessionBlackListEntity(source);
        }

        @Override
        public DelSessionBlackListEntity[] newArray(int size) {
            return new DelSessionBlackListEntity[size];
        }
    };
}
