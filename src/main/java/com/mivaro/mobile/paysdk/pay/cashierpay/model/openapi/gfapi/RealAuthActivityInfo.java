package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

public class RealAuthActivityInfo {

    private String realAuthCouponUrl;
    private String realAuthCouponDesc;

    public String getRealAuthCouponUrl() {
        return realAuthCouponUrl;
    }

    public void setRealAuthCouponUrl(String realAuthCouponUrl) {
        this.realAuthCouponUrl = realAuthCouponUrl;
    }

    public String getRealAuthCouponDesc() {
        return realAuthCouponDesc;
    }

    public void setRealAuthCouponDesc(String realAuthCouponDesc) {
        this.realAuthCouponDesc = realAuthCouponDesc;
    }
}
