package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class UnfreezeInfo {

    private String unfreezeUrl;
    private String unfreezeMsg;

    public String getUnfreezeUrl() {
        return unfreezeUrl;
    }

    public void setUnfreezeUrl(String unfreezeUrl) {
        this.unfreezeUrl = unfreezeUrl;
    }

    public String getUnfreezeMsg() {
        return unfreezeMsg;
    }

    public void setUnfreezeMsg(String unfreezeMsg) {
        this.unfreezeMsg = unfreezeMsg;
    }
}
