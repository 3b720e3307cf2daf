package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;


import java.util.ArrayList;

public class PayModesPayLabelDetail {

    private String payLabelCode;
    private ArrayList<PayModesInstallmentDetail> installmentDetails;
    private PayModesMainPayLabelInfo mainPayLabelInfo;
    private String defaultChecked;
    private String payLabelLogoUrl;
    private String payLabelName;
    private String promotionName;

    public String getPayLabelCode() {
        return payLabelCode;
    }

    public void setPayLabelCode(String payLabelCode) {
        this.payLabelCode = payLabelCode;
    }

    public ArrayList<PayModesInstallmentDetail> getInstallmentDetails() {
        return installmentDetails;
    }

    public void setInstallmentDetails(ArrayList<PayModesInstallmentDetail> installmentDetails) {
        this.installmentDetails = installmentDetails;
    }

    public PayModesMainPayLabelInfo getMainPayLabelInfo() {
        return mainPayLabelInfo;
    }

    public void setMainPayLabelInfo(PayModesMainPayLabelInfo mainPayLabelInfo) {
        this.mainPayLabelInfo = mainPayLabelInfo;
    }

    public String getDefaultChecked() {
        return defaultChecked;
    }

    public void setDefaultChecked(String defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    public String getPayLabelLogoUrl() {
        return payLabelLogoUrl;
    }

    public void setPayLabelLogoUrl(String payLabelLogoUrl) {
        this.payLabelLogoUrl = payLabelLogoUrl;
    }

    public String getPayLabelName() {
        return payLabelName;
    }

    public void setPayLabelName(String payLabelName) {
        this.payLabelName = payLabelName;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }
}
