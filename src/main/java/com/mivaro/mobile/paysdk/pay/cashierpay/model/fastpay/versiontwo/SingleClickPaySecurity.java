package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

public class SingleClickPaySecurity {

    private String securityType;
    private SingleClickPayPwdInfo ocpayPwd;
    private String ocpaySms;

    public String getSecurityType() {
        return securityType;
    }

    public void setSecurityType(String securityType) {
        this.securityType = securityType;
    }

    public SingleClickPayPwdInfo getOcpayPwd() {
        return ocpayPwd;
    }

    public void setOcpayPwd(SingleClickPayPwdInfo ocpayPwd) {
        this.ocpayPwd = ocpayPwd;
    }

    public String getOcpaySms() {
        return ocpaySms;
    }

    public void setOcpaySms(String ocpaySms) {
        this.ocpaySms = ocpaySms;
    }
}
