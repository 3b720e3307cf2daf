package com.mivaro.mobile.paysdk.pay.cashierpay.model.salse;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class CoupondsSalse implements Parcelable {

    private String installmentPeriods;
    private String couponTypeName;
    private String couponName;

    public String getInstallmentPeriods() {
        return installmentPeriods;
    }

    public void setInstallmentPeriods(String installmentPeriods) {
        this.installmentPeriods = installmentPeriods;
    }

    public String getCouponTypeName() {
        return couponTypeName;
    }

    public void setCouponTypeName(String couponTypeName) {
        this.couponTypeName = couponTypeName;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelled as its JSON, the form the server sends it in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<CoupondsSalse> CREATOR = new Creator<CoupondsSalse>() {
        @Override
        public CoupondsSalse createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), CoupondsSalse.class);
        }

        @Override
        public CoupondsSalse[] newArray(int size) {
            return new CoupondsSalse[size];
        }
    };
}
