package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

public class SmsInfo {

    private String hidePhone;
    private boolean sendSmsStatus;
    private String smsValidateType;
    private String smsSessionId;
    private String paySerialNum;

    public String getHidePhone() {
        return hidePhone;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }

    public boolean isSendSmsStatus() {
        return sendSmsStatus;
    }

    public void setSendSmsStatus(boolean sendSmsStatus) {
        this.sendSmsStatus = sendSmsStatus;
    }

    public String getSmsValidateType() {
        return smsValidateType;
    }

    public void setSmsValidateType(String smsValidateType) {
        this.smsValidateType = smsValidateType;
    }

    public String getSmsSessionId() {
        return smsSessionId;
    }

    public void setSmsSessionId(String smsSessionId) {
        this.smsSessionId = smsSessionId;
    }

    public String getPaySerialNum() {
        return paySerialNum;
    }

    public void setPaySerialNum(String paySerialNum) {
        this.paySerialNum = paySerialNum;
    }
}
