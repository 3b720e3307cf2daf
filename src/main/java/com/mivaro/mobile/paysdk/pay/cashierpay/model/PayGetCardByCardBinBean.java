package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class PayGetCardByCardBinBean {

    private CardActivityInfo cardInfo;
    private String errorTips;

    public CardActivityInfo getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardActivityInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    public String getErrorTips() {
        return errorTips;
    }

    public void setErrorTips(String errorTips) {
        this.errorTips = errorTips;
    }
}
