/*
 * Carries the reply to a cloud download-link request (a numeric code, the link and a message) and
 * passes it through Parcels. The HttpEntity part is written first and these three fields after it.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 云服务获取下载链接返回.
 */
public class CloudGetDownloadUrlEntity extends HttpEntity {

    /**
     * A numeric result code; nothing in this class interprets it.
     */
    public int code;
    public String url;
    public String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "CloudGetDownloadUrlEntity [mCode=" + code + ", mUrl=" + url
                + ", mMsg=" + msg + "]";
    }

    public CloudGetDownloadUrlEntity(){

    }

    /**
     * super(source) must run first because writeToParcel writes the superclass data before code,
     * url and msg. Reading these fields first would consume bytes meant for HttpEntity.
     */
    public CloudGetDownloadUrlEntity(Parcel source){
        super(source);
        code = source.readInt();
        url = source.readString();
        msg = source.readString();
    }

    public static final Creator<CloudGetDownloadUrlEntity> CREATOR = new Parcelable.Creator<CloudGetDownloadUrlEntity>(){
        @Override
        public CloudGetDownloadUrlEntity createFromParcel(Parcel source) {
            return new CloudGetDownloadUrlEntity(source);
        }

        @Override
        public CloudGetDownloadUrlEntity[] newArray(int size) {
            return new CloudGetDownloadUrlEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first so it matches the read order in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(url);
        dest.writeString(msg);
    }
}
