/*
 * Carries a single integer code on top of the base HttpEntity data and makes it Parcelable.
 * writeToParcel writes the base part and then code, and the Parcel constructor, reached through
 * CREATOR, reads them back in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class UploadPushStatusEntity extends HttpEntity {
    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "UploadPushStatusEntity{" + "mCode=" + code + '}';
    }

    public static final Parcelable.Creator<UploadPushStatusEntity> CREATOR = new Parcelable.Creator<UploadPushStatusEntity>() {
        @Override
        public UploadPushStatusEntity createFromParcel(Parcel source) {
            return new UploadPushStatusEntity(source);
        }

        @Override
        public UploadPushStatusEntity[] newArray(int size) {
            return new UploadPushStatusEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first, matching super(in) in the constructor, so code is read from
        // the right position.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    /**
     * code stays 0 until it is set or read from a parcel.
     */
    public UploadPushStatusEntity() {}

    public UploadPushStatusEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
