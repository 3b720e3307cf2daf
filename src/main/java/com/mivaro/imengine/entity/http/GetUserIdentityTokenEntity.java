/*
 * Holds a result code and an identity token returned by a request, and flattens them into a Parcel
 * after the base class data. The Parcel constructor reads base data, code, then token in the same
 * order writeToParcel writes them. Changing one order without the other misreads every later
 * field.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class GetUserIdentityTokenEntity extends HttpEntity {

    public int code;
    public String token;

    public int getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "GetUserIdentityTokenEntity{" +
                "mCode=" + code +
                ", mToken='" + token + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.code);
        // writeString accepts null and readString gives null back, so a missing token survives the
        // round trip.
        parcel.writeString(this.token);
    }

    public static final Parcelable.Creator<GetUserIdentityTokenEntity> CREATOR = new Parcelable.Creator<GetUserIdentityTokenEntity>() {
        @Override
        public GetUserIdentityTokenEntity createFromParcel(Parcel parcel) {
            return new GetUserIdentityTokenEntity(parcel);
        }

        @Override
        public GetUserIdentityTokenEntity[] newArray(int size) {
            return new GetUserIdentityTokenEntity[size];
        }
    };

    public GetUserIdentityTokenEntity() {
    }

    public GetUserIdentityTokenEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
        this.token = parcel.readString();
    }
}
