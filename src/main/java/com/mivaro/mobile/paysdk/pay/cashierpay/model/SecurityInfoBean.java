package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class SecurityInfoBean {

    private String userAuthorizeInfo;

    public String getUserAuthorizeInfo() {
        return userAuthorizeInfo;
    }

    public void setUserAuthorizeInfo(String userAuthorizeInfo) {
        this.userAuthorizeInfo = userAuthorizeInfo;
    }
}
