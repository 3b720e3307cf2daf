package com.mivaro.mobile.paysdk.pay.cashierpay.model.salse;

public class CoupondsSalse {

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
}
