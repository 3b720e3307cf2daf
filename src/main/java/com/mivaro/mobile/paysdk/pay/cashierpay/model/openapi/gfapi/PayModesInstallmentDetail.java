package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

import java.util.List;

public class PayModesInstallmentDetail {

    private String defaultChecked;
    private PayModesMainPayLabelInfo mainPayLabelInfo;
    private String payTypeId;
    private String repaymentDesc;
    private String interestDesc;
    private String annualizedRateTips;
    private java.util.List promotionList;
    private String interestFreeFlag;
    private String discount;

    public String getDefaultChecked() {
        return defaultChecked;
    }

    public void setDefaultChecked(String defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    public PayModesMainPayLabelInfo getMainPayLabelInfo() {
        return mainPayLabelInfo;
    }

    public void setMainPayLabelInfo(PayModesMainPayLabelInfo mainPayLabelInfo) {
        this.mainPayLabelInfo = mainPayLabelInfo;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getRepaymentDesc() {
        return repaymentDesc;
    }

    public void setRepaymentDesc(String repaymentDesc) {
        this.repaymentDesc = repaymentDesc;
    }

    public String getInterestDesc() {
        return interestDesc;
    }

    public void setInterestDesc(String interestDesc) {
        this.interestDesc = interestDesc;
    }

    public String getAnnualizedRateTips() {
        return annualizedRateTips;
    }

    public void setAnnualizedRateTips(String annualizedRateTips) {
        this.annualizedRateTips = annualizedRateTips;
    }

    public java.util.List getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(java.util.List promotionList) {
        this.promotionList = promotionList;
    }

    public String getInterestFreeFlag() {
        return interestFreeFlag;
    }

    public void setInterestFreeFlag(String interestFreeFlag) {
        this.interestFreeFlag = interestFreeFlag;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
