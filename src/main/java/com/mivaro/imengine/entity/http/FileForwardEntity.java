/*
 * Response body for a file forward request, holding an HTTP status and a response code on top of
 * HttpEntity's data. Both values are copied through a Parcel after the parent's data, and CREATOR
 * rebuilds instances from that form.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 文件转发类型的返回体
 */
public class FileForwardEntity extends HttpEntity {

    /** 成功 */
    public static final int HTTP_STATUS_CODE_SUCCESS = 200;

    /** 参数错误 */
    public static final int HTTP_STATUS_CODE_PARAM_NOT_CORRECT = 400;

    public static final int HTTP_STATUS_CODE_FILE_IS_RECALLED = 454;

    /** 物理文件不存在 */
    public static final int HTTP_STATUS_CODE_FILE_NOT_EXIST = 470;

    /** SAL verify 未通过 */
    public static final int HTTP_STATUS_CODE_SAL_ERROR = 460;

    /**
     * Backs getStatusCode and setStatusCode, which override HttpEntity so that both read and write
     * this field.
     */
    public int mStatusCode;

    /** response code. */
    public int mCode;

    public FileForwardEntity() {
    }

    public int getCode() {
        return mCode;
    }

    @Override
    public int getStatusCode() {
        return mStatusCode;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    @Override
    public void setStatusCode(int statusCode) {
        this.mStatusCode = statusCode;
    }

    @Override
    public String toString() {
        return "FileForwardEntity [mStatusCode=" + mStatusCode + ", mCode=" + mCode + "]";
    }

    /**
     * The parent's data goes first and the two ints follow. The Parcel constructor reads in the
     * same order, so a new field must be appended to both methods in the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mStatusCode);
        dest.writeInt(this.mCode);
    }

    public FileForwardEntity(Parcel in) {
        super(in);
        this.mStatusCode = in.readInt();
        this.mCode = in.readInt();
    }

    public static final Creator<FileForwardEntity> CREATOR = new Creator<FileForwardEntity>() {
        @Override
        public FileForwardEntity createFromParcel(Parcel source) {
            return new FileForwardEntity(source);
        }

        @Override
        public FileForwardEntity[] newArray(int size) {
            return new FileForwardEntity[size];
        }
    };
}
