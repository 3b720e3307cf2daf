/*
 * Holds the result of leaving a company as an error code and message on top of the HttpEntity
 * data, and parcels both after the superclass fields.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class ExitCompanyEntity extends HttpEntity {
    /**
     * Unlike the int codes in its sibling entities, this error code is kept as a String and may be
     * null.
     */
    public String mErrCode;
    public String mErrMsg;

    public String getErrCode() {
        return mErrCode;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public void setErrCode(String errCode) {
        mErrCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        mErrMsg = errMsg;
    }

    @Override
    public String toString() {
        return "ExitCompanyEntity{" +
                "mErrCode='" + mErrCode + '\'' +
                ", mErrMsg='" + mErrMsg + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is superclass data, error code, error message; the Parcel constructor reads them
        // back in the same order.
        super.writeToParcel(dest, flags);
        dest.writeString(this.mErrCode);
        dest.writeString(this.mErrMsg);
    }

    public ExitCompanyEntity() {
    }

    public ExitCompanyEntity(Parcel in) {
        super(in);
        this.mErrCode = in.readString();
        this.mErrMsg = in.readString();
    }

    public static final Parcelable.Creator<ExitCompanyEntity> CREATOR = new Parcelable.Creator<ExitCompanyEntity>() {
        @Override
        public ExitCompanyEntity createFromParcel(Parcel source) {
            return new ExitCompanyEntity(source);
        }

        @Override
        public ExitCompanyEntity[] newArray(int size) {
            return new ExitCompanyEntity[size];
        }
    };
}
