package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class EppSalesInfoV2 {

    private String totalAmount;
    private String salesInfo;

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getSalesInfo() {
        return salesInfo;
    }

    public void setSalesInfo(String salesInfo) {
        this.salesInfo = salesInfo;
    }
}
