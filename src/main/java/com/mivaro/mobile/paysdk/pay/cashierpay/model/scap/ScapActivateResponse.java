package com.mivaro.mobile.paysdk.pay.cashierpay.model.scap;

public class ScapActivateResponse {

    private String signCertPem;

    public String getSignCertPem() {
        return signCertPem;
    }

    public void setSignCertPem(String signCertPem) {
        this.signCertPem = signCertPem;
    }
}
