package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reply entity of the HTTP task that uses it.
 */
public class JoinCompanyEntity extends HttpEntity {

    public static final Parcelable.Creator<JoinCompanyEntity> CREATOR = new Parcelable.Creator<JoinCompanyEntity>() {
        @Override
        public JoinCompanyEntity createFromParcel(Parcel source) {
            return new JoinCompanyEntity(source);
        }

        @Override
        public JoinCompanyEntity[] newArray(int size) {
            return new JoinCompanyEntity[size];
        }
    };

    public String errCode;
    public String errMsg;

    public JoinCompanyEntity() {
    }

    public JoinCompanyEntity(Parcel in) {
        super(in);
        this.errCode = in.readString();
        this.errMsg = in.readString();
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.errCode);
        dest.writeString(this.errMsg);
    }

    @Override
    public String toString() {
        return "JoinCompanyEntity{" + "errCode=" + errCode + ", " + "errMsg=" + errMsg + "}";
    }
}
