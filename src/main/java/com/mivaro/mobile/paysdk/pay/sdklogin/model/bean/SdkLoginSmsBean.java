package com.mivaro.mobile.paysdk.pay.sdklogin.model.bean;

public class SdkLoginSmsBean {

    private String smsValidateType;
    private String phoneNo;

    public String getSmsValidateType() {
        return smsValidateType;
    }

    public void setSmsValidateType(String smsValidateType) {
        this.smsValidateType = smsValidateType;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
