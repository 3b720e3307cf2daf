package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class VisitorUpgradeInfo {

    private String visitorUpgradeUrl;

    public String getVisitorUpgradeUrl() {
        return visitorUpgradeUrl;
    }

    public void setVisitorUpgradeUrl(String visitorUpgradeUrl) {
        this.visitorUpgradeUrl = visitorUpgradeUrl;
    }
}
