/*
 * Wraps the single integer code of a server reply and makes it Parcelable on top of the parent
 * HttpEntity's state, writing and reading the parent's data before code.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * code defaults to 0 when never set, so an unfilled instance cannot be told apart from a reply of
 * code 0.
 */
public class AtSessionReceiptEntity extends HttpEntity {
    //{"code":0}
    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int mCode) {
        this.code = mCode;
    }

    @Override
    public String toString() {
        return "AtSessionReceiptEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are included in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // This must stay after super.writeToParcel, because the constructor reads the parent's
        // data before code.
        dest.writeInt(this.code);
    }

    public AtSessionReceiptEntity() {
    }

    public AtSessionReceiptEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public static final Parcelable.Creator<AtSessionReceiptEntity> CREATOR = new Parcelable.Creator<AtSessionReceiptEntity>() {
        @Override
        public AtSessionReceiptEntity createFromParcel(Parcel source) {
            return new AtSessionReceiptEntity(source);
        }

        @Override
        public AtSessionReceiptEntity[] newArray(int size) {
            return new AtSessionReceiptEntity[size];
        }
    };
}
