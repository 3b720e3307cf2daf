package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

public class PayModesPDPResponseBean {

    private String payLabelCode;
    private PayMoreDetail payMoreDetail;

    public String getPayLabelCode() {
        return payLabelCode;
    }

    public void setPayLabelCode(String payLabelCode) {
        this.payLabelCode = payLabelCode;
    }

    public PayMoreDetail getPayMoreDetail() {
        return payMoreDetail;
    }

    public void setPayMoreDetail(PayMoreDetail payMoreDetail) {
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
