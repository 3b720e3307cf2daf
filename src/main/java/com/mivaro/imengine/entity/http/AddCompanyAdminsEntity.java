/*
 * Carries the result code of an add-company-admins request and lets it travel through a Parcel,
 * stored after the HttpEntity data as a single int.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class AddCompanyAdminsEntity extends HttpEntity {
    /**
     * Creator used when unparcelling; it calls the Parcel constructor, which reads the base data
     * and then code.
     */
    public static final Parcelable.Creator<AddCompanyAdminsEntity> CREATOR = new Parcelable.Creator<AddCompanyAdminsEntity>() {
        @Override
        public AddCompanyAdminsEntity createFromParcel(Parcel in) {
            return new AddCompanyAdminsEntity(in);
        }

        @Override
        public AddCompanyAdminsEntity[] newArray(int size) {
            return new AddCompanyAdminsEntity[size];
        }
    };

    /**
     * 应答码
     */
    public int code;

    public AddCompanyAdminsEntity() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "AddCompanyAdminsEntity{" +
                "mCode=" + code +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base data goes first, then code; the Parcel constructor below must read in that same
        // order.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.code);
    }

    public AddCompanyAdminsEntity(Parcel in) {
        super(in);
        this.code = in.readInt();
    }

}
