package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

public class ExternalSignBean {

    private String redirectUrl;
    private String secFieldName;
    private String secFieldValue;
    private String payOrderId;

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getSecFieldName() {
        return secFieldName;
    }

    public void setSecFieldName(String secFieldName) {
        this.secFieldName = secFieldName;
    }

    public String getSecFieldValue() {
        return secFieldValue;
    }

    public void setSecFieldValue(String secFieldValue) {
        this.secFieldValue = secFieldValue;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }
}
