/*
 * Response body for a file recall request, holding a numeric result code and a description on top
 * of HttpEntity's data. Both are copied through a Parcel, and CREATOR rebuilds instances from it.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 文件撤回类型的返回体
 */
public class FileRecallEntity extends HttpEntity {

    /** 文件已经撤回 */
    public static final int HTTP_CODE_FILE_HAS_BEEN_RECALLED = 10004;

    /** 服务器返回，撤回返回值。 */
    public int mCode;

    /**
     * Description text that goes with mCode. It may be null, which writeString and readString
     * carry through the Parcel unchanged.
     */
    public String mDesc;

    public FileRecallEntity() {
    }

    public int getCode() {
        return mCode;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setCode(int code) {
        this.mCode = code;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }

    @Override
    public String toString() {
        return "FileRecallEntity{" + "mCode=" + mCode + ", mDesc='" + mDesc + '\'' + '}';
    }

    /**
     * Writes the parent's data before the code and the description. The Parcel constructor reads
     * them back in that same order, and CREATOR relies on that match.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.mDesc);
    }

    public FileRecallEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mDesc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FileRecallEntity> CREATOR = new Creator<FileRecallEntity>() {
        @Override
        public FileRecallEntity createFromParcel(Parcel source) {
            return new FileRecallEntity(source);
        }

        @Override
        public FileRecallEntity[] newArray(int size) {
            return new FileRecallEntity[size];
        }
    };
}
