package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class SecurityInfoBean {

    private UserAuthorizeInfo userAuthorizeInfo;

    public UserAuthorizeInfo getUserAuthorizeInfo() {
        return userAuthorizeInfo;
    }

    public void setUserAuthorizeInfo(UserAuthorizeInfo userAuthorizeInfo) {
        this.userAuthorizeInfo = userAuthorizeInfo;
    }
}
