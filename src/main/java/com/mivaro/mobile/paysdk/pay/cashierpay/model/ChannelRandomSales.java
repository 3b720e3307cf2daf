package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class ChannelRandomSales {

    private boolean isChannelRandomSales;
    private String activityName;

    public boolean isIsChannelRandomSales() {
        return isChannelRandomSales;
    }

    public void setIsChannelRandomSales(boolean isChannelRandomSales) {
        this.isChannelRandomSales = isChannelRandomSales;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
