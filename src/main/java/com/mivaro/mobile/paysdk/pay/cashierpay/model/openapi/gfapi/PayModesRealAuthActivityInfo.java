package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

public class PayModesRealAuthActivityInfo {

    private String realAuthCouponUrl;
    private String realAuthFlag;

    public String getRealAuthCouponUrl() {
        return realAuthCouponUrl;
    }

    public void setRealAuthCouponUrl(String realAuthCouponUrl) {
        this.realAuthCouponUrl = realAuthCouponUrl;
    }

    public String getRealAuthFlag() {
        return realAuthFlag;
    }

    public void setRealAuthFlag(String realAuthFlag) {
        this.realAuthFlag = realAuthFlag;
    }

    private String realAuthCouponDesc;

    public String getRealAuthCouponDesc() {
        return realAuthCouponDesc;
    }

    public void setRealAuthCouponDesc(String realAuthCouponDesc) {
        this.realAuthCouponDesc = realAuthCouponDesc;
    }
}
