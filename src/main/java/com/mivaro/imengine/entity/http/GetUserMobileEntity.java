/*
 * Holds a result code and a mobile number string and passes them through a Parcel. CREATOR is
 * declared after the constructors, which changes nothing, because the Parcelable mechanism finds
 * it by its static field name.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class GetUserMobileEntity extends HttpEntity {

    public int code;
    public String mobile;

    public int getCode() {
        return code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public String toString() {
        return "GetUserMobileEntity{" +
                "mCode=" + code +
                ", mMobile='" + mobile + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.code);
        // The mobile string may be null. writeString and readString keep that null, so callers of
        // getMobile must handle it.
        parcel.writeString(this.mobile);
    }

    public GetUserMobileEntity() {
    }

    /**
     * Reads base data first, then code and mobile, matching writeToParcel's order.
     */
    public GetUserMobileEntity(Parcel parcel) {
        super(parcel);
        this.code = parcel.readInt();
        this.mobile = parcel.readString();
    }

    public static final Parcelable.Creator<GetUserMobileEntity> CREATOR = new Parcelable.Creator<GetUserMobileEntity>() {
        @Override
        public GetUserMobileEntity createFromParcel(Parcel parcel) {
            return new GetUserMobileEntity(parcel);
        }

        @Override
        public GetUserMobileEntity[] newArray(int size) {
            return new GetUserMobileEntity[size];
        }
    };

}
