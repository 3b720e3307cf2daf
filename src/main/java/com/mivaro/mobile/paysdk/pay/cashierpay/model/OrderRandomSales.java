package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class OrderRandomSales {

    private boolean isOrderRandomSales;
    private String activityName;

    public boolean isIsOrderRandomSales() {
        return isOrderRandomSales;
    }

    public void setIsOrderRandomSales(boolean isOrderRandomSales) {
        this.isOrderRandomSales = isOrderRandomSales;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }
}
