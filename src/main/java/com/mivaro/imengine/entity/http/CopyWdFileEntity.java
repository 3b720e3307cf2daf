/*
 * Carries a result code and a document id from a copy response. Both are moved through a Parcel
 * after the base fields, code first and then id. writeToParcel and the Parcel constructor must
 * keep that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * Copy wd file entity. It`s used for saving http response entity.
 */
public class CopyWdFileEntity extends HttpEntity {
    public int mCode;
    /**
     * Null until it is set, and a null id survives a Parcel round trip as null.
     */
    public String mDocId;

    public CopyWdFileEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public String getDocId() {
        return mDocId;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setDocId(String docId) {
        mDocId = docId;
    }

    @Override
    public String toString() {
        return "CopyWdFileEntity{" +
                "mCode=" + mCode +
                ", mDocId='" + mDocId + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
        dest.writeString(this.mDocId);
    }

    /**
     * The int is read before the string, matching the write order. Reversing one side alone would
     * misread both values.
     */
    public CopyWdFileEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mDocId = in.readString();
    }

    public static final Creator<CopyWdFileEntity> CREATOR = new Creator<CopyWdFileEntity>() {
        @Override
        public CopyWdFileEntity createFromParcel(Parcel source) {
            return new CopyWdFileEntity(source);
        }

        @Override
        public CopyWdFileEntity[] newArray(int size) {
            return new CopyWdFileEntity[size];
        }
    };

    /**
     * A result of 0 tells the framework that no file descriptors or other special objects are in
     * the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
