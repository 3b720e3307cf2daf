/*
 * Holds a response with a code and a mobile link string, and copies them through a Parcel after
 * the parent's data, code first, then link.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取DeepSeek链接Entity
 */
public class GetDeepSeekUrlEntity extends HttpEntity {

    public int mCode;
    public String mMobileLink;

    public int getCode() {
        return mCode;
    }

    public String getMobileLink() {
        return mMobileLink;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setMobileLink(String mobileLink) {
        mMobileLink = mobileLink;
    }

    @Override
    public String toString() {
        return "GetDeepSeekUrlEntity{" +
                "mCode=" + mCode +
                ", mMobileLink='" + mMobileLink + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCode);
        dest.writeString(mMobileLink);
    }

    /**
     * Android rebuilds the object by calling createFromParcel, which simply delegates to the
     * Parcel constructor; newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<GetDeepSeekUrlEntity> CREATOR = new Parcelable.Creator<GetDeepSeekUrlEntity>() {

        @Override
        public GetDeepSeekUrlEntity createFromParcel(Parcel source) {
            return new GetDeepSeekUrlEntity(source);
        }

        @Override
        public GetDeepSeekUrlEntity[] newArray(int size) {
            return new GetDeepSeekUrlEntity[size];
        }
    };

    public GetDeepSeekUrlEntity() {
    }

    public GetDeepSeekUrlEntity(Parcel in) {
        super(in);
        mCode = in.readInt();
        // Read order mirrors writeToParcel: int code, then the link string, which may come back
        // null if it was written as null.
        mMobileLink = in.readString();
    }
}
