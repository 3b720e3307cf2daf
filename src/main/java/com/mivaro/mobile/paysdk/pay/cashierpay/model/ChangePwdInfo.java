package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class ChangePwdInfo {

    private String ifChangePwd;

    public String getIfChangePwd() {
        return ifChangePwd;
    }

    public void setIfChangePwd(String ifChangePwd) {
        this.ifChangePwd = ifChangePwd;
    }
}
