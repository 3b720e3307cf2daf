package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class PromotionName {

    private String onlyRandom;
    private String showTips;

    public String getOnlyRandom() {
        return onlyRandom;
    }

    public void setOnlyRandom(String onlyRandom) {
        this.onlyRandom = onlyRandom;
    }

    public String getShowTips() {
        return showTips;
    }

    public void setShowTips(String showTips) {
        this.showTips = showTips;
    }
}
