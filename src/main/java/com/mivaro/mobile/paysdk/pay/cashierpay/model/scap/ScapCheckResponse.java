package com.mivaro.mobile.paysdk.pay.cashierpay.model.scap;

public class ScapCheckResponse {

    private String certSmsSessionId;

    public String getCertSmsSessionId() {
        return certSmsSessionId;
    }

    public void setCertSmsSessionId(String certSmsSessionId) {
        this.certSmsSessionId = certSmsSessionId;
    }
}
