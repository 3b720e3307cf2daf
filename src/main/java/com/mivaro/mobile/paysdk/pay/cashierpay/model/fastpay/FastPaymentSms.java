package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

public class FastPaymentSms {

    private boolean sendSmsStatus;
    private String hidePhone;
    private String smsValidateType;
    private String uuidStr;
    private String signature;
    private String signTime;
    private String smsType;

    public boolean isSendSmsStatus() {
        return sendSmsStatus;
    }

    public void setSendSmsStatus(boolean sendSmsStatus) {
        this.sendSmsStatus = sendSmsStatus;
    }

    public String getHidePhone() {
        return hidePhone;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }

    public String getSmsValidateType() {
        return smsValidateType;
    }

    public void setSmsValidateType(String smsValidateType) {
        this.smsValidateType = smsValidateType;
    }

    public String getUuidStr() {
        return uuidStr;
    }

    public void setUuidStr(String uuidStr) {
        this.uuidStr = uuidStr;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }
}
