package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class PayAddCardSaleInfos {

    private String activityType;
    private String activityName;
    private String couponLable;

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getCouponLable() {
        return couponLable;
    }

    public void setCouponLable(String couponLable) {
        this.couponLable = couponLable;
    }
}
