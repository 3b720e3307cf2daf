/*
 * Holds the error code and message of a company-dismissal request and round-trips them through a
 * Parcel. Both values are kept as strings, so an error code is compared as text, not as a number.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class DismissCompanyEntity extends HttpEntity {

    public String errCode;
    public String errMsg;

    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public String toString() {
        return "DismissCompanyEntity{" + "mErrCode='" + errCode + '\'' + ", mErrMsg='" + errMsg
            + '\'' + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // errCode then errMsg, after the superclass data; the Parcel constructor reads them in the
        // same order, and swapping either side would put each value into the other field. Null
        // strings are preserved.
        dest.writeString(errCode);
        dest.writeString(errMsg);
    }

    public DismissCompanyEntity() {
    }

    public DismissCompanyEntity(Parcel in) {
        super(in);
        // Reads after super(in) because the superclass wrote its data first.
        errCode = in.readString();
        errMsg = in.readString();
    }

    public static final Parcelable.Creator<DismissCompanyEntity> CREATOR =
        new Parcelable.Creator<DismissCompanyEntity>() {
            @Override
            public DismissCompanyEntity createFromParcel(Parcel source) {
                return new DismissCompanyEntity(source);
            }

            @Override
            public DismissCompanyEntity[] newArray(int size) {
                return new DismissCompanyEntity[size];
            }
        };
}
