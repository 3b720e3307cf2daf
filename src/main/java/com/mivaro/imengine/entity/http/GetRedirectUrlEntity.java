/*
 * Wraps the redirect-link response as a single string field on top of the parent's state.
 * writeToParcel appends redirectUrl after whatever the parent writes, and the Parcel constructor
 * reads it after super(in) consumes the parent's part.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取直播流跳转地址接口返回实体
 */
public class GetRedirectUrlEntity extends HttpEntity {

    // 跳转链接
    public String redirectUrl;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    public String toString() {
        return "GetRedirectUrlEntity{"
                + "mRedirectUrl='" + redirectUrl + '\'' + '}';
    }

    public GetRedirectUrlEntity() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null redirectUrl is written as a null string and read back as null.
        dest.writeString(redirectUrl);
    }

    public GetRedirectUrlEntity(Parcel in) {
        super(in);
        redirectUrl = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<GetRedirectUrlEntity> CREATOR = new Creator<GetRedirectUrlEntity>() {
        @Override
        public GetRedirectUrlEntity createFromParcel(Parcel source) {
            return new GetRedirectUrlEntity(source);
        }

        @Override
        public GetRedirectUrlEntity[] newArray(int size) {
            return new GetRedirectUrlEntity[size];
        }
    };
}
