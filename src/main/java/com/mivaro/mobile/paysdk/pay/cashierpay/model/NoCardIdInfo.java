package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class NoCardIdInfo {

    private boolean neededAuth;

    public boolean isNeededAuth() {
        return neededAuth;
    }

    public void setNeededAuth(boolean neededAuth) {
        this.neededAuth = neededAuth;
    }
}
