/*
 * Holds the server's result code for an office location deletion, and parcels it after the
 * parent's fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteOfficeLocationEntity extends HttpEntity {
    /**
     * Result code; the Parcel constructor reads it right after super(parcel), matching the order
     * in writeToParcel.
     */
    public int code;

    public DeleteOfficeLocationEntity() {
        super();
    }

    public DeleteOfficeLocationEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
    }

    /**
     * Creator that Android finds by name; newArray allocates a typed array of nulls.
     */
    public static final Parcelable.Creator<DeleteOfficeLocationEntity> CREATOR = new Parcelable.Creator<DeleteOfficeLocationEntity>() {
        @Override
        public DeleteOfficeLocationEntity createFromParcel(final Parcel source) {
            return new DeleteOfficeLocationEntity(source);
        }

        @Override
        public DeleteOfficeLocationEntity[] newArray(final int size) {
            return new DeleteOfficeLocationEntity[size];
        }
    };


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }


    @Override
    public String toString() {
        return "DeleteOfficeLocationEntity{" + "mCode=" + code + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }
}
