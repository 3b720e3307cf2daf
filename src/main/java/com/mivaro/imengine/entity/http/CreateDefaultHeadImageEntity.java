/*
 * Carries a result code and a photo name from a head-image response. Both are moved through a
 * Parcel after the base fields: the code as an int first, then the name as a string. The Parcel
 * constructor reads them back in that same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;

/**
 * Create default head image entity. It`s used for saving http response entity.
 */
public class CreateDefaultHeadImageEntity extends HttpEntity {
    public int mCode;
    /**
     * Null until it is set; writeString and readString carry null through a Parcel unchanged.
     */
    public String mPhotoName;

    public CreateDefaultHeadImageEntity() {

    }

    public int getCode() {
        return mCode;
    }

    public String getPhotoName() {
        return mPhotoName;
    }

    public void setCode(int code) {
        mCode = code;
    }

    public void setPhotoName(String photoName) {
        mPhotoName = photoName;
    }

    @Override
    public String toString() {
        return "CreateDefaultHeadImageEntity{" +
                "mCode=" + mCode +
                ", mPhotoName='" + mPhotoName + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The code goes first; the constructor relies on this position to read it back as an int.
        dest.writeInt(this.mCode);
        dest.writeString(this.mPhotoName);
    }

    /**
     * Reads the base fields via super(in), then the code and the name, mirroring writeToParcel.
     */
    public CreateDefaultHeadImageEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
        this.mPhotoName = in.readString();
    }

    /**
     * Parcel readers use this CREATOR to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<CreateDefaultHeadImageEntity> CREATOR = new Creator<CreateDefaultHeadImageEntity>() {
        @Override
        public CreateDefaultHeadImageEntity createFromParcel(Parcel source) {
            return new CreateDefaultHeadImageEntity(source);
        }

        @Override
        public CreateDefaultHeadImageEntity[] newArray(int size) {
            return new CreateDefaultHeadImageEntity[size];
        }
    };
}
