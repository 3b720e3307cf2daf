package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class BankStatusInfo {

    private String bankStatus;
    private String bankStatusTips;

    public String getBankStatus() {
        return bankStatus;
    }

    public void setBankStatus(String bankStatus) {
        this.bankStatus = bankStatus;
    }

    public String getBankStatusTips() {
        return bankStatusTips;
    }

    public void setBankStatusTips(String bankStatusTips) {
        this.bankStatusTips = bankStatusTips;
    }
}
