package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class NoCardRcsList implements Parcelable {

    private String rcsCode;
    private String providerCode;
    private String payTypeCode;
    private String payChannelCode;
    private String cardType;
    private java.util.ArrayList<com.mivaro.mobile.paysdk.pay.qpayfirst.model.DealInfo> dealInfo;
    private String supportCardName;
    private boolean status;
    private String defaultSelect;
    private String supportProviderName;

    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public java.util.ArrayList<com.mivaro.mobile.paysdk.pay.qpayfirst.model.DealInfo> getDealInfo() {
        return dealInfo;
    }

    public void setDealInfo(java.util.ArrayList<com.mivaro.mobile.paysdk.pay.qpayfirst.model.DealInfo> dealInfo) {
        this.dealInfo = dealInfo;
    }

    public String getSupportCardName() {
        return supportCardName;
    }

    public void setSupportCardName(String supportCardName) {
        this.supportCardName = supportCardName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getDefaultSelect() {
        return defaultSelect;
    }

    public void setDefaultSelect(String defaultSelect) {
        this.defaultSelect = defaultSelect;
    }

    public String getSupportProviderName() {
        return supportProviderName;
    }

    public void setSupportProviderName(String supportProviderName) {
        this.supportProviderName = supportProviderName;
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

    public static final Creator<NoCardRcsList> CREATOR = new Creator<NoCardRcsList>() {
        @Override
        public NoCardRcsList createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), NoCardRcsList.class);
        }

        @Override
        public NoCardRcsList[] newArray(int size) {
            return new NoCardRcsList[size];
        }
    };
}
