package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import java.util.ArrayList;

public class AddCardShowCashierStamp {

    private String activityLabelDesc;
    private CardActivityInfo defaultSelectedAddCardActivityInfo;
    private ArrayList<CardActivityInfo> addCardActivityInfo;
    private String needToShowActivityInfo;
    private String minCardNoQuery;
    private ArrayList<String> stayLabel;

    public String getActivityLabelDesc() {
        return activityLabelDesc;
    }

    public void setActivityLabelDesc(String activityLabelDesc) {
        this.activityLabelDesc = activityLabelDesc;
    }

    public CardActivityInfo getDefaultSelectedAddCardActivityInfo() {
        return defaultSelectedAddCardActivityInfo;
    }

    public void setDefaultSelectedAddCardActivityInfo(CardActivityInfo defaultSelectedAddCardActivityInfo) {
        this.defaultSelectedAddCardActivityInfo = defaultSelectedAddCardActivityInfo;
    }

    public ArrayList<CardActivityInfo> getAddCardActivityInfo() {
        return addCardActivityInfo;
    }

    public void setAddCardActivityInfo(ArrayList<CardActivityInfo> addCardActivityInfo) {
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

    public ArrayList<String> getStayLabel() {
        return stayLabel;
    }

    public void setStayLabel(ArrayList<String> stayLabel) {
        this.stayLabel = stayLabel;
    }
}
