package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

public class PreSingleClickPayInfo {

    private String singleClickPayDetailLink;
    private String singleClickPayUserAgreement;
    private String resultPath;

    public String getSingleClickPayDetailLink() {
        return singleClickPayDetailLink;
    }

    public void setSingleClickPayDetailLink(String singleClickPayDetailLink) {
        this.singleClickPayDetailLink = singleClickPayDetailLink;
    }

    public String getSingleClickPayUserAgreement() {
        return singleClickPayUserAgreement;
    }

    public void setSingleClickPayUserAgreement(String singleClickPayUserAgreement) {
        this.singleClickPayUserAgreement = singleClickPayUserAgreement;
    }

    public String getResultPath() {
        return resultPath;
    }

    public void setResultPath(String resultPath) {
        this.resultPath = resultPath;
    }

    private String preSingleClickPay;

    public String getPreSingleClickPay() {
        return preSingleClickPay;
    }

    public void setPreSingleClickPay(String preSingleClickPay) {
        this.preSingleClickPay = preSingleClickPay;
    }
}
