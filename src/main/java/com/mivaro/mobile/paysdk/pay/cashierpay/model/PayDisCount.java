package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class PayDisCount {

    private String activityCode;
    private String salesId;

    public String getActivityCode() {
        return activityCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public String getSalesId() {
        return salesId;
    }

    public void setSalesId(String salesId) {
        this.salesId = salesId;
    }
}
