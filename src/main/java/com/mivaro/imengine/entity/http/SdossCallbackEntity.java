/*
 * Holds the response of a Sdoss callback call: a numeric code and a description text on top of the
 * HttpEntity state. In the Parcel the superclass fields come first, then the code, then the
 * description.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Sdoss接口回调返回实体类
 */

public class SdossCallbackEntity extends HttpEntity {
    public int mCode;
    public String mDesc;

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
        return "SdossCallbackEntity{" +
                "mCode=" + mCode +
                ", mDesc='" + mDesc + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields here carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass must be written first because the Parcel constructor calls super(in)
        // before it reads mCode.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.mDesc);
    }

    public SdossCallbackEntity() {
    }

    public SdossCallbackEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mDesc = in.readString();
    }

    /**
     * Rebuilds the entity from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<SdossCallbackEntity> CREATOR = new Parcelable.Creator<SdossCallbackEntity>() {
        @Override
        public SdossCallbackEntity createFromParcel(Parcel source) {
            return new SdossCallbackEntity(source);
        }

        @Override
        public SdossCallbackEntity[] newArray(int size) {
            return new SdossCallbackEntity[size];
        }
    };
}
