package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

public class PayModesPDPResponseBean {

    private String payLabelCode;
    private String payMoreDetail;

    public String getPayLabelCode() {
        return payLabelCode;
    }

    public void setPayLabelCode(String payLabelCode) {
        this.payLabelCode = payLabelCode;
    }

    public String getPayMoreDetail() {
        return payMoreDetail;
    }

    public void setPayMoreDetail(String payMoreDetail) {
        this.payMoreDetail = payMoreDetail;
    }

    private String payTypeId;

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }
}
