/*
 * Response entity for transferring the admin role. When parcelled, it holds one integer result
 * code after the parent's data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 转让管理员接口响应内容
 */
public class TransferAdminEntity extends HttpEntity {

    /**
     * Result code. No constants for its values are defined in this class, and it is 0 when not
     * set.
     */
    public int mCode;

    public TransferAdminEntity() {
    }


    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }


    @Override
    public String toString() {
        return "TransferAdminEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The code is written as an int after the parent's fields, and the constructor mirrors
        // this with readInt after super(in).
        dest.writeInt(this.mCode);
    }

    public TransferAdminEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Parcelable.Creator<TransferAdminEntity> CREATOR = new Parcelable.Creator<TransferAdminEntity>() {
        @Override
        public TransferAdminEntity createFromParcel(Parcel source) {
            return new TransferAdminEntity(source);
        }

        @Override
        public TransferAdminEntity[] newArray(int size) {
            return new TransferAdminEntity[size];
        }
    };
}
