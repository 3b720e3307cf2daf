/*
 * Response entity for subscribing to work notifications. It adds one integer result code to
 * whatever HttpEntity holds, and it can be parcelled and rebuilt through CREATOR.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订阅工作通知
 */
public class SubAppEntity extends HttpEntity {

    /** 无权限操作 */
    public static final int HTTP_RESULT_NO_PERMISSION = 1;
    /** 非法参数 */
    public static final int HTTP_RESULT_ILLEGAL_ARGUMENT = 10004;
    /** 系统异常 */
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 10005;

    /**
     * Holds the server result code, and the constants above name some of its values. It stays 0
     * when it is never set.
     */
    public int mCode;


    public SubAppEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }


    @Override
    public String toString() {
        return "SubAppEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first because the Parcel constructor calls super(in) before
        // readInt, so both sides read and write in the same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
    }

    public SubAppEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Parcelable.Creator<SubAppEntity> CREATOR = new Parcelable.Creator<SubAppEntity>() {
        @Override
        public SubAppEntity createFromParcel(Parcel source) {
            return new SubAppEntity(source);
        }

        @Override
        public SubAppEntity[] newArray(int size) {
            return new SubAppEntity[size];
        }
    };
}
