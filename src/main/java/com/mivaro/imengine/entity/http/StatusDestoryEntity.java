/*
 * Holds the outcome of a request: an int status code and a description text. The code may equal
 * one of the four CODE_ERROR_ constants declared here. Both fields are parceled after the parent
 * HttpEntity's state and read back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：删除 RTC 动态返回结果
 */
public class StatusDestoryEntity extends HttpEntity {

    /**
     * 动态不存在
     */
    public static final int CODE_ERROR_STATUS_DOES_NOT_EXIST = 10002;
    /**
     * 执行错误
     */
    public static final int CODE_ERROR_EXECUTE_ERROR = 10008;
    /**
     * 错误参数
     */
    public static final int CODE_ERROR_PARAM_NOT_CORRECT = 10009;
    /**
     * 动态所有者不匹配
     */
    public static final int CODE_ERROR_NOT_THE_OWNER = 10011;
    /**
     * The class does not compare this against the CODE_ERROR_ constants. It stores whatever int is
     * set or parceled, and a new instance holds 0.
     */
    public int code;                   // 状态码
    public String description;         // 描述

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "StatusDestoryEntity [mCode=" + code + ", mDescription="
                + description + "]";
    }

    public StatusDestoryEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Code first, then description, matching the reads in the Parcel constructor. Both follow
        // the parent's data written by super.
        dest.writeInt(this.code);
        dest.writeString(this.description);
    }

    public StatusDestoryEntity(Parcel in) {
        super(in);
        // Reading must start only after super(in) has consumed the parent's part of the Parcel, or
        // the code would be taken from the parent's bytes.
        this.code = in.readInt();
        this.description = in.readString();
    }

    public static final Parcelable.Creator<StatusDestoryEntity> CREATOR = new Parcelable.Creator<StatusDestoryEntity>() {
        @Override
        public StatusDestoryEntity createFromParcel(Parcel source) {
            return new StatusDestoryEntity(source);
        }

        @Override
        public StatusDestoryEntity[] newArray(int size) {
            return new StatusDestoryEntity[size];
        }
    };
}
