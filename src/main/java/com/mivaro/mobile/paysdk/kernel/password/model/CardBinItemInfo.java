package com.mivaro.mobile.paysdk.kernel.password.model;

public class CardBinItemInfo {

    private String bankName;
    private String cardNo;

    public CardBinItemInfo() {
    }

    public CardBinItemInfo(String bankName, String cardNo) {
        this.bankName = bankName;
        this.cardNo = cardNo;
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
}
