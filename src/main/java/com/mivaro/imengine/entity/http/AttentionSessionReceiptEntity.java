/*
 * Holds one integer code from a server reply and makes it Parcelable on top of HttpEntity, writing
 * and reading the parent's data first and code second.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class AttentionSessionReceiptEntity extends HttpEntity{
    //{"code":0}
    public int code;

    public int getCode() {
        return code;
    }

    /**
     * Stores the value in the public field, which callers may also set without this method.
     */
    public void setCode(int mCode) {
        this.code = mCode;
    }

    @Override
    public String toString() {
        return "AttentionSessionReceiptEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // After the parent's data, matching the read order in the Parcel constructor below.
        dest.writeInt(this.code);
    }

    public AttentionSessionReceiptEntity() {
    }

    public AttentionSessionReceiptEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    /**
     * Android uses this static CREATOR when it unparcels the type, and newArray only allocates an
     * array of nulls.
     */
    public static final Parcelable.Creator<AttentionSessionReceiptEntity> CREATOR = new Parcelable.Creator<AttentionSessionReceiptEntity>() {
        @Override
        public AttentionSessionReceiptEntity createFromParcel(Parcel source) {
            return new AttentionSessionReceiptEntity(source);
        }

        @Override
        public AttentionSessionReceiptEntity[] newArray(int size) {
            return new AttentionSessionReceiptEntity[size];
        }
    };
}
