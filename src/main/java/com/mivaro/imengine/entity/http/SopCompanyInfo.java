/*
 * Holds one company record (code, name, portrait address, auth type, shop name, office address,
 * industry and auth note) and carries it through an Android Parcel. A Parcel is read back by
 * position, so writeToParcel and the Parcel constructor must list the eight fields in the same
 * order and with the same types. The CREATOR wraps that constructor. The other response entities
 * here reuse this type: one instance in the get-company result and a list of them in the search
 * result.
 */
package com.mivaro.imengine.entity.http;

import android.os.Parcel;
import android.os.Parcelable;

public class SopCompanyInfo implements Parcelable {
    /**
     * These are the values for authType. A new instance holds 0, which equals AUTH_TYPE_UNAUTH
     * until setAuthType or parceling assigns another value.
     */
    public static final int AUTH_TYPE_UNAUTH = 0;            //未经过认证
    public static final int AUTH_TYPE_DOUYA_AUTH = 1;        //兜哇认证过的供应商
    public static final int AUTH_TYPE_SOP_AUTH = 2;          //商采认证过的供应商
    public String companyCode;                 // 公司代码
    public String companyName;                 // 公司名称
    public String portrait;                    // 头像地址
    public int authType;                       // 认证类型
    public String shopName;                    // 门店名称
    public String officeAddress;               // 公司地址
    public String industry;                    // 所属行业
    public String authApplication;             // 认证说明

    public SopCompanyInfo() {
    }

    public String getAuthApplication() {
        return authApplication;
    }

    public int getAuthType() {
        return authType;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getIndustry() {
        return industry;
    }

    public String getOfficeAddress() {
        return officeAddress;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getShopName() {
        return shopName;
    }

    public void setAuthApplication(String authApplication) {
        this.authApplication = authApplication;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setOfficeAddress(String officeAddress) {
        this.officeAddress = officeAddress;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    @Override
    public String toString() {
        return "SopCompanyInfo{" +
                ", mCompanyCode='" + companyCode + '\'' +
                ", mCompanyName='" + companyName + '\'' +
                ", mPortrait='" + portrait + '\'' +
                ", mAuthType=" + authType +
                ", mShopName='" + shopName + '\'' +
                ", mOfficeAddress='" + officeAddress + '\'' +
                ", mIndustry='" + industry + '\'' +
                ", mAuthApplication='" + authApplication + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the Parcel layout: three strings, one int, then four strings. If authType
        // moves or a field is added, the Parcel constructor must change the same way, or every
        // later field reads shifted data.
        dest.writeString(this.companyCode);
        dest.writeString(this.companyName);
        dest.writeString(this.portrait);
        dest.writeInt(this.authType);
        dest.writeString(this.shopName);
        dest.writeString(this.officeAddress);
        dest.writeString(this.industry);
        dest.writeString(this.authApplication);
    }

    /**
     * Fields are read back in exactly the order writeToParcel wrote them. A string written as null
     * by writeString comes back as null.
     */
    public SopCompanyInfo(Parcel in) {
        this.companyCode = in.readString();
        this.companyName = in.readString();
        this.portrait = in.readString();
        this.authType = in.readInt();
        this.shopName = in.readString();
        this.officeAddress = in.readString();
        this.industry = in.readString();
        this.authApplication = in.readString();
    }

    /**
     * The Parcelable contract requires this. createFromParcel delegates to the Parcel constructor,
     * and newArray returns an array of nulls of the requested size.
     */
    public static final Parcelable.Creator<SopCompanyInfo> CREATOR = new Parcelable.Creator<SopCompanyInfo>() {
        @Override
        public SopCompanyInfo createFromParcel(Parcel source) {
            return new SopCompanyInfo(source);
        }

        @Override
        public SopCompanyInfo[] newArray(int size) {
            return new SopCompanyInfo[size];
        }
    };
}
