package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

public class SingleClickPayInfo {

    private String singleClickPayDetailLink;
    private String singleClickPayUserAgreement;
    private String singleClickPaySerialNo;
    private String singleClickPayValidateType;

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

    public String getSingleClickPaySerialNo() {
        return singleClickPaySerialNo;
    }

    public void setSingleClickPaySerialNo(String singleClickPaySerialNo) {
        this.singleClickPaySerialNo = singleClickPaySerialNo;
    }

    public String getSingleClickPayValidateType() {
        return singleClickPayValidateType;
    }

    public void setSingleClickPayValidateType(String singleClickPayValidateType) {
        this.singleClickPayValidateType = singleClickPayValidateType;
    }

    private String singleClickPayScene;
    private String singlePaySuccessUrl;

    public String getSingleClickPayScene() {
        return singleClickPayScene;
    }

    public void setSingleClickPayScene(String singleClickPayScene) {
        this.singleClickPayScene = singleClickPayScene;
    }

    public String getSinglePaySuccessUrl() {
        return singlePaySuccessUrl;
    }

    public void setSinglePaySuccessUrl(String singlePaySuccessUrl) {
        this.singlePaySuccessUrl = singlePaySuccessUrl;
    }

    private String singleClickPayTips;

    public String getSingleClickPayTips() {
        return singleClickPayTips;
    }

    public void setSingleClickPayTips(String singleClickPayTips) {
        this.singleClickPayTips = singleClickPayTips;
    }
}
