package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class DiscountTips {

    private String feeLable;
    private String activityDiscount;

    public String getFeeLable() {
        return feeLable;
    }

    public void setFeeLable(String feeLable) {
        this.feeLable = feeLable;
    }

    public String getActivityDiscount() {
        return activityDiscount;
    }

    public void setActivityDiscount(String activityDiscount) {
        this.activityDiscount = activityDiscount;
    }
}
