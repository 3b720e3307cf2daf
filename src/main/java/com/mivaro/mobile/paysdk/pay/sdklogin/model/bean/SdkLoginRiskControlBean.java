package com.mivaro.mobile.paysdk.pay.sdklogin.model.bean;


public class SdkLoginRiskControlBean {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
