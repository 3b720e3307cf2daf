package com.mivaro.mobile.paysdk.pay.cashierpay.model.sms;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SmsInfo;

public class SmsResponseInfo {

    private SmsInfo smsInfo;
    private String payOrderId;
    private String smsType;
    private String uuidStr;
    private String signature;
    private String signTime;
    private String quickPayScene;

    public SmsInfo getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(SmsInfo smsInfo) {
        this.smsInfo = smsInfo;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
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

    public String getQuickPayScene() {
        return quickPayScene;
    }

    public void setQuickPayScene(String quickPayScene) {
        this.quickPayScene = quickPayScene;
    }
}
