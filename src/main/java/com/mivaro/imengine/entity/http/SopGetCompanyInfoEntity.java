/*
 * Carries the result of fetching one company: a status code, one nested SopCompanyInfo and a trust
 * flag, on top of the parent HttpEntity's own state. Parceling writes the parent's state first and
 * then these three fields, and the Parcel constructor reads them back in the same order.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class SopGetCompanyInfoEntity extends HttpEntity {

    public int code;                               // 状态码
    public SopCompanyInfo companyInfo;             // 公司基本信息
    /**
     * Defaults to false, so an instance that never has it set reads as not trusted.
     */
    public boolean trust = false;                  // 是否信任

    public int getCode() {
        return code;
    }

    public SopCompanyInfo getCompanyInfo() {
        return companyInfo;
    }

    public boolean isTrust() {
        return trust;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCompanyInfo(SopCompanyInfo companyInfo) {
        this.companyInfo = companyInfo;
    }

    public void setTrust(boolean trust) {
        this.trust = trust;
    }

    @Override
    public String toString() {
        return "SopGetCompanyInfoEntity{" +
                "mCode=" + code +
                ", mCompanyInfo=" + companyInfo +
                ", mTrust=" + trust +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(code);
        // writeParcelable records the nested object's class name before its fields, so a null
        // companyInfo survives the trip and comes back as null.
        dest.writeParcelable(companyInfo, flags);
        // The boolean is stored as an int, 1 or 0, and the reader accepts only 1 as true.
        dest.writeInt(trust ? 1 : 0);
    }

    public SopGetCompanyInfoEntity() {
    }

    public SopGetCompanyInfoEntity(Parcel in) {
        super(in);
        code = in.readInt();
        // SopCompanyInfo's class loader lets the Parcel resolve the nested class name written by
        // writeParcelable.
        companyInfo = in.readParcelable(SopCompanyInfo.class.getClassLoader());
        trust = in.readInt() == 1;
    }

    public static final Parcelable.Creator<SopGetCompanyInfoEntity> CREATOR = new Parcelable.Creator<SopGetCompanyInfoEntity>() {
        @Override
        public SopGetCompanyInfoEntity createFromParcel(Parcel source) {
            return new SopGetCompanyInfoEntity(source);
        }

        @Override
        public SopGetCompanyInfoEntity[] newArray(int size) {
            return new SopGetCompanyInfoEntity[size];
        }
    };
}
