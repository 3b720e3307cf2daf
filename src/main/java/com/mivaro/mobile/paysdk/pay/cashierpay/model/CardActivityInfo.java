package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import java.util.ArrayList;

public class CardActivityInfo {

    private String bankName;
    private String bankIconUrl;
    private String errorTips;
    private String bankLable;
    private String promotionTips;
    private String couponsInfoLable;
    private String payReturnLable;
    private ArrayList<NoCardBankInfo> noCardBankInfo;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    public void setBankIconUrl(String bankIconUrl) {
        this.bankIconUrl = bankIconUrl;
    }

    public String getErrorTips() {
        return errorTips;
    }

    public void setErrorTips(String errorTips) {
        this.errorTips = errorTips;
    }

    public String getBankLable() {
        return bankLable;
    }

    public void setBankLable(String bankLable) {
        this.bankLable = bankLable;
    }

    public String getPromotionTips() {
        return promotionTips;
    }

    public void setPromotionTips(String promotionTips) {
        this.promotionTips = promotionTips;
    }

    public String getCouponsInfoLable() {
        return couponsInfoLable;
    }

    public void setCouponsInfoLable(String couponsInfoLable) {
        this.couponsInfoLable = couponsInfoLable;
    }

    public String getPayReturnLable() {
        return payReturnLable;
    }

    public void setPayReturnLable(String payReturnLable) {
        this.payReturnLable = payReturnLable;
    }

    public ArrayList<NoCardBankInfo> getNoCardBankInfo() {
        return noCardBankInfo;
    }

    public void setNoCardBankInfo(ArrayList<NoCardBankInfo> noCardBankInfo) {
        this.noCardBankInfo = noCardBankInfo;
    }

    private ArrayList<String> stayLabel;

    public ArrayList<String> getStayLabel() {
        return stayLabel;
    }

    public void setStayLabel(ArrayList<String> stayLabel) {
        this.stayLabel = stayLabel;
    }
}
