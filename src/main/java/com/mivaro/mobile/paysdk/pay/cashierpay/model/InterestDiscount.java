package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class InterestDiscount {

    private String activityLable;
    private String activityName;

    public String getActivityLable() {
        return activityLable;
    }

    public void setActivityLable(String activityLable) {
        this.activityLable = activityLable;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
