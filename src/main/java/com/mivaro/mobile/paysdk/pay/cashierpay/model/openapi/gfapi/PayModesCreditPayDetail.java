package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

public class PayModesCreditPayDetail {

    private String installmentDetails;
    private String accountState;
    private String openUrl;
    private String eppCpayDescUrl;

    public String getInstallmentDetails() {
        return installmentDetails;
    }

    public void setInstallmentDetails(String installmentDetails) {
        this.installmentDetails = installmentDetails;
    }

    public String getAccountState() {
        return accountState;
    }

    public void setAccountState(String accountState) {
        this.accountState = accountState;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public String getEppCpayDescUrl() {
        return eppCpayDescUrl;
    }

    public void setEppCpayDescUrl(String eppCpayDescUrl) {
        this.eppCpayDescUrl = eppCpayDescUrl;
    }
}
