package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi;

public class LoanProtocol {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
