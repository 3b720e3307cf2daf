/*
 * Holds a server result code and a returned url, and carries them through Android Parcels: the
 * parent's fields first, then code, then url.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class CreateTaskEntity extends HttpEntity {
    /**
     * http请求响应码
     */
    public int code;
    /**
     * 返回地址
     */
    public String url;

    public CreateTaskEntity() {
        super();
    }

    /**
     * Must read in the order writeToParcel writes. A null url written by writeString comes back as
     * null from readString.
     */
    public CreateTaskEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        url = parcel.readString();
    }

    public int getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "CreateTaskEntity{" + "mCode=" + code + ", mUrl='" + url + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.url);
    }

    /**
     * Static creator that Android looks up by name; newArray yields a typed array of null slots.
     */
    public static final Parcelable.Creator<CreateTaskEntity> CREATOR = new Parcelable.Creator<CreateTaskEntity>() {
        @Override
        public CreateTaskEntity createFromParcel(Parcel source) {
            return new CreateTaskEntity(source);
        }

        @Override
        public CreateTaskEntity[] newArray(int size) {
            return new CreateTaskEntity[size];
        }
    };
}
