package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class UpdateUserReceiptEntity extends HttpEntity {

    public static final Parcelable.Creator<UpdateUserReceiptEntity> CREATOR = new Parcelable.Creator<UpdateUserReceiptEntity>() {
        @Override
        public UpdateUserReceiptEntity createFromParcel(Parcel source) {
            return new UpdateUserReceiptEntity(source);
        }

        @Override
        public UpdateUserReceiptEntity[] newArray(int size) {
            return new UpdateUserReceiptEntity[size];
        }
    };

    public int code;

    public UpdateUserReceiptEntity() {
    }

    public UpdateUserReceiptEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    @Override
    public String toString() {
        return "UpdateUserReceiptEntity{" + "code=" + code + "}";
    }
}
