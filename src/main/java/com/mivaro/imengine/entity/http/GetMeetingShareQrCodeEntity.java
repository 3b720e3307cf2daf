/*
 * Carries the reply to a meeting share QR code request: a result code, an image URL and an object
 * id, with getters and setters. The parent HttpEntity state is parcelled first, then code,
 * imageUrl and objectId, and the Parcel constructor reads them in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 获取会议分享二维码响应实体
 */
public class GetMeetingShareQrCodeEntity extends HttpEntity implements Parcelable {

    public int code;
    public String imageUrl;
    public String objectId;

    public GetMeetingShareQrCodeEntity() {}

    public int getCode() {
        return code;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    @Override
    public String toString() {
        return "GetMeetingShareQrCodeEntity{" +
                "mCode=" + code +
                ", mImageUrl='" + imageUrl + '\'' +
                ", mObjectId='" + objectId + '\'' +
                '}';
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable's method(s)
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        dest.writeString(imageUrl);
        // imageUrl and objectId are both strings, so writing them in a different order from the
        // reader would swap them without any error; a null string is carried as null.
        dest.writeString(objectId);
    }

    public static final Creator<GetMeetingShareQrCodeEntity> CREATOR = new Creator<GetMeetingShareQrCodeEntity>() {
        @Override
        public GetMeetingShareQrCodeEntity createFromParcel(Parcel in) {
            return new GetMeetingShareQrCodeEntity(in);
        }

        @Override
        public GetMeetingShareQrCodeEntity[] newArray(int size) {
            return new GetMeetingShareQrCodeEntity[size];
        }
    };

    public GetMeetingShareQrCodeEntity(Parcel in) {
        // super(in) must run first because the parent's state sits at the front of the parcel.
        super(in);
        code = in.readInt();
        imageUrl = in.readString();
        objectId = in.readString();
    }
}
