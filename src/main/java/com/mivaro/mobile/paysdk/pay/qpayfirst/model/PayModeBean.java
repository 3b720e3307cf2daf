package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class PayModeBean implements Parcelable {

    private String quickPayScene;
    private String payMoney;
    private String quickAuthId;
    private String quickAuthType;

    public String getQuickPayScene() {
        return quickPayScene;
    }

    public void setQuickPayScene(String quickPayScene) {
        this.quickPayScene = quickPayScene;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public String getQuickAuthId() {
        return quickAuthId;
    }

    public void setQuickAuthId(String quickAuthId) {
        this.quickAuthId = quickAuthId;
    }

    public String getQuickAuthType() {
        return quickAuthType;
    }

    public void setQuickAuthType(String quickAuthType) {
        this.quickAuthType = quickAuthType;
    }

    private String payTypeCode;
    private String rcsCode;
    private String payChannelCode;
    private String providerCode;
    private String bankName;

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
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

    public static final Creator<PayModeBean> CREATOR = new Creator<PayModeBean>() {
        @Override
        public PayModeBean createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), PayModeBean.class);
        }

        @Override
        public PayModeBean[] newArray(int size) {
            return new PayModeBean[size];
        }
    };
}
