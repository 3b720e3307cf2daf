/*
 * Holds the integer result code of a file-delete request and round-trips it through a Parcel, with
 * the superclass data first and code last.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class DeleteWdFileEntity extends HttpEntity {

    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "DeleteWdFileEntity{" + "mCode=" + code + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
    }

    public DeleteWdFileEntity() {
    }

    public DeleteWdFileEntity(Parcel in) {
        super(in);
        // Reads code only after super(in) has consumed the superclass data, matching the write
        // order in writeToParcel.
        code = in.readInt();
    }

    public static final Parcelable.Creator<DeleteWdFileEntity> CREATOR = new Parcelable.Creator<DeleteWdFileEntity>() {
        @Override
        public DeleteWdFileEntity createFromParcel(Parcel source) {
            return new DeleteWdFileEntity(source);
        }

        @Override
        public DeleteWdFileEntity[] newArray(int size) {
            return new DeleteWdFileEntity[size];
        }
    };
}
