/*
 * Holds a result code and a single URL string, carried across Android Parcels after HttpEntity's
 * own fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class GetVtQrCodeEntity extends HttpEntity {

    public int code;
    public String qrUrl;

    public int getCode() {
        return code;
    }

    public String getQrUrl() {
        return qrUrl;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setQrUrl(String qrUrl) {
        this.qrUrl = qrUrl;
    }

    @Override
    public String toString() {
        return "GetVtQrCodeEntity{" +
                "mCode=" + code +
                ", mQrUrl='" + qrUrl + '\'' +
                '}';
    }

    //Parcelable
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(code);
        // writeString accepts null, and readString then returns null, so an absent qrUrl is kept
        // as absent.
        parcel.writeString(qrUrl);
    }

    public GetVtQrCodeEntity(Parcel parcel) {
        // super(parcel) must consume HttpEntity's data first so that code and qrUrl are read from
        // the right position.
        super(parcel);
        code = parcel.readInt();
        qrUrl = parcel.readString();
    }

    public GetVtQrCodeEntity() {

    }

    /**
     * Android needs this static CREATOR to rebuild the entity from a Parcel.
     */
    public static final Parcelable.Creator<GetVtQrCodeEntity> CREATOR = new Parcelable.Creator<GetVtQrCodeEntity>() {
        @Override
        public GetVtQrCodeEntity createFromParcel(Parcel parcel) {
            return new GetVtQrCodeEntity(parcel);
        }

        @Override
        public GetVtQrCodeEntity[] newArray(int size) {
            return new GetVtQrCodeEntity[size];
        }
    };
}
