/*
 * Holds the reply to deleting a notice: a code, which is 0 for success and non-zero for an error,
 * and a text describing that code. writeToParcel appends code and then desc after the HttpEntity
 * data. The Parcel constructor reads them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 删除通知的http报文解析类
 */

public class NoticeDeleteEntity extends HttpEntity {

    /** 返回码(0：成功  非0：异常) */
    public int code;

    /** 返回码描述 */
    public String desc;

    public static final Creator<NoticeDeleteEntity> CREATOR = new Creator<NoticeDeleteEntity>() {
        @Override
        public NoticeDeleteEntity createFromParcel(Parcel in) {
            return new NoticeDeleteEntity(in);
        }

        @Override
        public NoticeDeleteEntity[] newArray(int size) {
            return new NoticeDeleteEntity[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public NoticeDeleteEntity() {

    }

    /**
     * Reads code and desc after super(in), in the order writeToParcel writes them. A desc written
     * as null reads back as null.
     */
    public NoticeDeleteEntity(Parcel in) {
        super(in);
        code = in.readInt();
        desc = in.readString();
    }

    @Override
    public String toString() {
        return "NoticeDeleteEntity [mCode=" + code + ", mDescription=" + desc + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(desc);
    }
}
