/*
 * Holds the response to a request for a media access link: a result code and the link string,
 * passed between Android components by Parcel. writeToParcel appends the superclass state, then
 * code, then accessUrl. The Parcel constructor reads them back in that same order, so a new field
 * must go in the same position in both.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * 获取媒体资源浏览链接接口响应实体
 *
 */

public class GetAccessUrlEntity extends HttpEntity {

    public static final int HTTP_RESULT_FILE_NOT_EXIST = 22404;// 语音存储服务出现异常，错误码：22404 errorStr：语音信息不存在异常

    public String accessUrl;
    public int code;

    public String getAccessUrl() {
        return accessUrl;
    }

    public int getCode() {
        return code;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "GetAccessUrlEntity{" +
            "mCode=" + code +
            ", mAccessUrl='" + accessUrl + '\'' +
            '}';
    }

    /**
     * A null accessUrl is written as a null string and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(accessUrl);
    }

    public static final Creator<GetAccessUrlEntity> CREATOR = new Creator<GetAccessUrlEntity>() {
        @Override
        public GetAccessUrlEntity createFromParcel(Parcel source) {
            return new GetAccessUrlEntity(source);
        }

        @Override
        public GetAccessUrlEntity[] newArray(int size) {
            return new GetAccessUrlEntity[size];
        }
    };

    public GetAccessUrlEntity() {
    }

    public GetAccessUrlEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.accessUrl = in.readString();
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
