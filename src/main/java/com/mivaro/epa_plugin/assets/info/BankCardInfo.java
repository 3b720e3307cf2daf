package com.mivaro.epa_plugin.assets.info;

public class BankCardInfo {

    private String cardStatus;
    private String bankIconUrl;
    private String bankName;
    private String cardNo;
    private String cardType;
    private String quickPayStatus;
    private String bankCode;

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    public void setBankIconUrl(String bankIconUrl) {
        this.bankIconUrl = bankIconUrl;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getQuickPayStatus() {
        return quickPayStatus;
    }

    public void setQuickPayStatus(String quickPayStatus) {
        this.quickPayStatus = quickPayStatus;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }
}
