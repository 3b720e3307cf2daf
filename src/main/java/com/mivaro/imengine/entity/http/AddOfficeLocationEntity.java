/*
 * Carries the result code of an add-office-location request. writeToParcel writes the HttpEntity
 * data and then code, and the Parcel constructor reads them in that order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class AddOfficeLocationEntity extends HttpEntity {
    /**
     * Creator that rebuilds the entity by passing the Parcel to the Parcel constructor; newArray
     * only allocates an empty typed array.
     */
    public static final Parcelable.Creator<AddOfficeLocationEntity> CREATOR = new Parcelable.Creator<AddOfficeLocationEntity>() {
        @Override
        public AddOfficeLocationEntity createFromParcel(Parcel source) {
            return new AddOfficeLocationEntity(source);
        }

        @Override
        public AddOfficeLocationEntity[] newArray(int size) {
            return new AddOfficeLocationEntity[size];
        }
    };
    /**
     * 应答码
     */
    public int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "AddOfficeLocationEntity{" +
                "mCode=" + code +
                '}';
    }

    /**
     * A new instance keeps code at 0 until setCode or a direct field write changes it.
     */
    public AddOfficeLocationEntity() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public AddOfficeLocationEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }
}
