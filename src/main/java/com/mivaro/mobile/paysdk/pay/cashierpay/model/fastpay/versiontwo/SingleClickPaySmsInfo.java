package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

public class SingleClickPaySmsInfo {

    private boolean sendSmsStatus;
    private String cyclePayModeKey;
    private String uuidStr;
    private String signature;
    private String signTime;
    private String hidePhone;
    private String smsValidateType;

    public boolean isSendSmsStatus() {
        return sendSmsStatus;
    }

    public void setSendSmsStatus(boolean sendSmsStatus) {
        this.sendSmsStatus = sendSmsStatus;
    }

    public String getCyclePayModeKey() {
        return cyclePayModeKey;
    }

    public void setCyclePayModeKey(String cyclePayModeKey) {
        this.cyclePayModeKey = cyclePayModeKey;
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
}
