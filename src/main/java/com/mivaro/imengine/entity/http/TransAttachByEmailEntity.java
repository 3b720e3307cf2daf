/*
 * Response entity for forwarding a file by email. It adds only an integer result code to
 * HttpEntity and parcels that code right after the parent's data.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <p> 通过邮箱转发文件接口响应内容
 */
public class TransAttachByEmailEntity extends HttpEntity {

    /**
     * Server result code; it is 0 until set or read from a Parcel.
     */
    public int mCode;


    public TransAttachByEmailEntity() {
    }


    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }


    @Override
    public String toString() {
        return "TransAttachByEmailEntity{" +
                "mCode=" + mCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The super call must stay first, because the Parcel constructor reads the parent's data
        // through super(in) before it reads the code.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCode);
    }

    public TransAttachByEmailEntity(Parcel in) {
        super(in);
        this.mCode = in.readInt();
    }

    public static final Parcelable.Creator<TransAttachByEmailEntity> CREATOR = new Parcelable.Creator<TransAttachByEmailEntity>() {
        @Override
        public TransAttachByEmailEntity createFromParcel(Parcel source) {
            return new TransAttachByEmailEntity(source);
        }

        @Override
        public TransAttachByEmailEntity[] newArray(int size) {
            return new TransAttachByEmailEntity[size];
        }
    };
}
