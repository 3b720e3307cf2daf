package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

public class DealInfo {

    private String dealName;
    private String dealURL;

    public String getDealName() {
        return dealName;
    }

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    public String getDealURL() {
        return dealURL;
    }

    public void setDealURL(String dealURL) {
        this.dealURL = dealURL;
    }
}
