/*
 * Carries a result code and a QR image URL from a share request, and flattens them into a Parcel
 * after the HttpEntity superclass fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 共享二维码
 */

public class GetShareQrCodeEntity extends HttpEntity {

    /** 返回结果代码 */
    public int code;

    /** 图片地址 */
    public String imageUrl;

    public GetShareQrCodeEntity() {
    }

    public int getCode() {
        return code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setCode(int pCode) {
        code = pCode;
    }

    public void setImageUrl(String pImageUrl) {
        imageUrl = pImageUrl;
    }

    @Override
    public String toString() {
        return "GetShareQrCodeEntity{" +
                "mCode=" + code +
                ", mImageUrl='" + imageUrl + '\'' +
                '}';
    }

    /**
     * Framework hook that rebuilds an instance through the Parcel constructor below.
     */
    public static final Parcelable.Creator<GetShareQrCodeEntity> CREATOR
            = new Parcelable.Creator<GetShareQrCodeEntity>() {
        @Override
        public GetShareQrCodeEntity createFromParcel(Parcel in) {
            return new GetShareQrCodeEntity(in);
        }

        @Override
        public GetShareQrCodeEntity[] newArray(int size) {
            return new GetShareQrCodeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields first, then code, then imageUrl. The Parcel constructor must read them
        // back in this same order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
        dest.writeString(this.imageUrl);
    }

    /**
     * Mirror of writeToParcel. A null imageUrl survives the round trip as null.
     */
    public GetShareQrCodeEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
        this.imageUrl = in.readString();
    }
}
