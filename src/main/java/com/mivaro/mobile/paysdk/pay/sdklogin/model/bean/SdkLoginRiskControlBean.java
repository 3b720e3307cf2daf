package com.mivaro.mobile.paysdk.pay.sdklogin.model.bean;

import com.mivaro.imengine.model.MessageBean;

public class SdkLoginRiskControlBean {

    private String status;
    private MessageBean message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }
}
