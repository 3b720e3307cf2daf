/*
 * Holds a result code and a verifyCodeTicket string, flattens them into a Parcel after the base
 * data, and reads them back in the same order. It also overrides describeContents to report 0.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class GetVerifyCodeTicketEntity extends HttpEntity {
    public int code;
    public String verifyCodeTicket;

    public int getCode() {
        return code;
    }

    public String getVerifyCodeTicket() {
        return verifyCodeTicket;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setVerifyCodeTicket(String verifyCodeTicket) {
        this.verifyCodeTicket = verifyCodeTicket;
    }

    @Override
    public String toString() {
        return "GetVerifyCodeTicketEntity{" +
                "mCode=" + code +
                ", mVerifyCodeTicket=" + verifyCodeTicket +
                '}';
    }

    /**
     * Returning 0 states that the flattened content holds no special objects such as file
     * descriptors. Only an int and a string are written here.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.code);
        // writeString and readString carry a null verifyCodeTicket through as null.
        parcel.writeString(this.verifyCodeTicket);
    }

    public static final Parcelable.Creator<GetVerifyCodeTicketEntity> CREATOR = new Parcelable.Creator<GetVerifyCodeTicketEntity>() {
        @Override
        public GetVerifyCodeTicketEntity createFromParcel(Parcel parcel) {
            return new GetVerifyCodeTicketEntity(parcel);
        }

        @Override
        public GetVerifyCodeTicketEntity[] newArray(int size) {
            return new GetVerifyCodeTicketEntity[size];
        }
    };

    public GetVerifyCodeTicketEntity() {
    }

    public GetVerifyCodeTicketEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
        this.verifyCodeTicket = parcel.readString();
    }

}
