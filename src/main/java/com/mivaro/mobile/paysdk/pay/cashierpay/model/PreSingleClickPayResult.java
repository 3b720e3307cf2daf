package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class PreSingleClickPayResult {

    private String preSingleClickPay;

    public String getPreSingleClickPay() {
        return preSingleClickPay;
    }

    public void setPreSingleClickPay(String preSingleClickPay) {
        this.preSingleClickPay = preSingleClickPay;
    }
}
