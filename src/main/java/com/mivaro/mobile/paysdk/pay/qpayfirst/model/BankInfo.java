package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

public class BankInfo {

    private String bankRescName;
    private String bankIconUrl;
    private String dayLimit;
    private String singleLimit;

    public String getBankRescName() {
        return bankRescName;
    }

    public void setBankRescName(String bankRescName) {
        this.bankRescName = bankRescName;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    public void setBankIconUrl(String bankIconUrl) {
        this.bankIconUrl = bankIconUrl;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }

    public String getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(String singleLimit) {
        this.singleLimit = singleLimit;
    }
}
