/*
 * Holds the result of a file upload: an integer code, the boolean sdoss, a url and several strings
 * returned with it, all as public fields with plain getters and setters. It travels between
 * Android components as a Parcelable. writeToParcel lays down the base HttpEntity part and then
 * each field in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order. Any field added must be written and read at the same position in both
 * methods, or every later value shifts into the wrong field.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: UploadFileEntity
 * @Description: 上传文件结果实体类
 */
public class UploadFileEntity extends HttpEntity {
    public boolean sdoss;
    public int code;
    public String authorization;
    public String date;
    public String requestId;
    public String url;
    public String accessid;
    public String expires;
    public String signature;
    public String desc;

    public String getAccessid() {
        return accessid;
    }

    public String getAuthorization() {
        return authorization;
    }

    public int getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getExpires() {
        return expires;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getSignature() {
        return signature;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSdoss() {
        return sdoss;
    }

    public void setAccessid(String accessid) {
        this.accessid = accessid;
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    /**
     * The setter is named setIsSdoss while the getter is isSdoss; both touch the same sdoss field.
     */
    public void setIsSdoss(boolean sdoss) {
        this.sdoss = sdoss;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Quotes around each string value make an empty value show as '' in the output. The labels
        // carry an m prefix that the field names lack.
        return "UploadFileEntity{" + "mIsSdoss=" + sdoss + ", mCode=" + code + ", mAuthorization='"
                + authorization + '\'' + ", mDate='" + date + '\'' + ", mRequestId='" + requestId
                + '\'' + ", mUrl='" + url + '\'' + ", mAccessid='" + accessid + '\''
                + ", mExpires='" + expires + '\'' + ", mSignature='" + signature + '\''
                + ", mDesc='" + desc + '\'' + '}';
    }

    /**
     * Android looks up this exact public static field by name to rebuild the object when a parcel
     * is read. newArray only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<UploadFileEntity> CREATOR =
            new Parcelable.Creator<UploadFileEntity>() {
                @Override
                public UploadFileEntity createFromParcel(Parcel in) {
                    return new UploadFileEntity(in);
                }

                @Override
                public UploadFileEntity[] newArray(int size) {
                    return new UploadFileEntity[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class writes its part first, and the Parcel constructor calls super(in) before
        // reading its own fields, so both sides agree on where this class's data starts.
        super.writeToParcel(dest, flags);
        // The flag goes out as a single byte, 1 for true and 0 for false. The constructor turns
        // any nonzero byte back into true.
        dest.writeByte(this.sdoss ? (byte) 1 : (byte) 0);
        dest.writeInt(this.code);
        // writeString accepts null and readString hands null back, so unset strings survive the
        // round trip as null.
        dest.writeString(this.authorization);
        dest.writeString(this.date);
        dest.writeString(this.requestId);
        dest.writeString(this.url);
        dest.writeString(this.accessid);
        dest.writeString(this.expires);
        dest.writeString(this.signature);
        dest.writeString(this.desc);
    }

    /**
     * Leaves every field at its default: false, 0 and null.
     */
    public UploadFileEntity() {}

    public UploadFileEntity(Parcel in) {
        super(in);
        // Reads must follow writeToParcel's order exactly. For example, swapping the url and
        // accessid reads would put each value into the other field, and no error would be raised.
        this.sdoss = in.readByte() != 0;
        this.code = in.readInt();
        this.authorization = in.readString();
        this.date = in.readString();
        this.requestId = in.readString();
        this.url = in.readString();
        this.accessid = in.readString();
        this.expires = in.readString();
        this.signature = in.readString();
        this.desc = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors that need special handling.
        return 0;
    }
}
