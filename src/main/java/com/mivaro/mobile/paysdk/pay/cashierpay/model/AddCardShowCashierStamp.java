package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class AddCardShowCashierStamp {

    private String activityLabelDesc;
    private String defaultSelectedAddCardActivityInfo;
    private String addCardActivityInfo;
    private String needToShowActivityInfo;
    private String minCardNoQuery;
    private String stayLabel;

    public String getActivityLabelDesc() {
        return activityLabelDesc;
    }

    public void setActivityLabelDesc(String activityLabelDesc) {
        this.activityLabelDesc = activityLabelDesc;
    }

    public String getDefaultSelectedAddCardActivityInfo() {
        return defaultSelectedAddCardActivityInfo;
    }

    public void setDefaultSelectedAddCardActivityInfo(String defaultSelectedAddCardActivityInfo) {
        this.defaultSelectedAddCardActivityInfo = defaultSelectedAddCardActivityInfo;
    }

    public String getAddCardActivityInfo() {
        return addCardActivityInfo;
    }

    public void setAddCardActivityInfo(String addCardActivityInfo) {
        this.addCardActivityInfo = addCardActivityInfo;
    }

    public String getNeedToShowActivityInfo() {
        return needToShowActivityInfo;
    }

    public void setNeedToShowActivityInfo(String needToShowActivityInfo) {
        this.needToShowActivityInfo = needToShowActivityInfo;
    }

    public String getMinCardNoQuery() {
        return minCardNoQuery;
    }

    public void setMinCardNoQuery(String minCardNoQuery) {
        this.minCardNoQuery = minCardNoQuery;
    }

    public String getStayLabel() {
        return stayLabel;
    }

    public void setStayLabel(String stayLabel) {
        this.stayLabel = stayLabel;
    }
}
