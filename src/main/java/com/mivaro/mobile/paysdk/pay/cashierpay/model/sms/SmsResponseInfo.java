package com.mivaro.mobile.paysdk.pay.cashierpay.model.sms;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SmsInfo;

public class SmsResponseInfo implements Parcelable {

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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelled as its JSON, the form the server sends it in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<SmsResponseInfo> CREATOR = new Creator<SmsResponseInfo>() {
        @Override
        public SmsResponseInfo createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SmsResponseInfo.class);
        }

        @Override
        public SmsResponseInfo[] newArray(int size) {
            return new SmsResponseInfo[size];
        }
    };
}
