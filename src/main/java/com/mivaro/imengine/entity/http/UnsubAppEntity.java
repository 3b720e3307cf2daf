/*
 * Response entity for unsubscribing from work notifications, carrying one integer result code. Its
 * constants have the same names and values as those in SubAppEntity.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 取消订阅工作通知
 */
public class UnsubAppEntity extends HttpEntity {

    /** 无权限操作 */
    public static final int HTTP_RESULT_NO_PERMISSION = 1;
    /** 非法参数 */
    public static final int HTTP_RESULT_ILLEGAL_ARGUMENT = 10004;
    /** 系统异常 */
    public static final int HTTP_RESULT_SYSTEM_EXCEPTION = 10005;

    /**
     * Result code; the constants above name some of its values, and it is 0 when never set.
     */
    public int mCode;


    public UnsubAppEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return "UnsubAppEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's data. The Parcel constructor reads the parent first through
        // super(in), then this int.
        dest.writeInt(this.mCode);
    }

    public UnsubAppEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Parcelable.Creator<UnsubAppEntity> CREATOR = new Parcelable.Creator<UnsubAppEntity>() {
        @Override
        public UnsubAppEntity createFromParcel(Parcel source) {
            return new UnsubAppEntity(source);
        }

        @Override
        public UnsubAppEntity[] newArray(int size) {
            return new UnsubAppEntity[size];
        }
    };
}
