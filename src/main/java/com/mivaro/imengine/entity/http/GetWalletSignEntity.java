/*
 * Holds a result code and a signature string and carries them through Android Parcels:
 * HttpEntity's fields go first, then code, then signature, and they are read back in that same
 * order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 钱包加签数据实体
 */

public class GetWalletSignEntity extends HttpEntity {

    public int code;
    public String signature;

    public int getCode() {
        return code;
    }

    public String getSignature() {
        return signature;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        return "GetWalletSignEntity{" +
                "mCode=" + code +
                ", mSignature='" + signature + '\'' +
                '}';
    }

    //Parcelable
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(code);
        // A null signature is written as a null string and read back as null.
        parcel.writeString(signature);
    }

    /**
     * Reads in the same order as writeToParcel; the Parcel holds no field names, so the order
     * alone decides which value lands where.
     */
    public GetWalletSignEntity(Parcel parcel) {
        super(parcel);
        code = parcel.readInt();
        signature = parcel.readString();
    }

    public GetWalletSignEntity() {

    }

    public static final Parcelable.Creator<GetWalletSignEntity> CREATOR = new Parcelable.Creator<GetWalletSignEntity>() {
        @Override
        public GetWalletSignEntity createFromParcel(Parcel parcel) {
            return new GetWalletSignEntity(parcel);
        }

        @Override
        public GetWalletSignEntity[] newArray(int size) {
            return new GetWalletSignEntity[size];
        }
    };
}
