package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class NoCardBankInfo implements Parcelable {

    private String needJumpType;
    private String bankName;
    private String supportBankType;
    private String bankIconUrl;
    private java.util.List<String> promotionTips;
    private String redirectAppUrl;
    private java.util.List<NoCardRcsList> rcsList;

    public String getNeedJumpType() {
        return needJumpType;
    }

    public void setNeedJumpType(String needJumpType) {
        this.needJumpType = needJumpType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getSupportBankType() {
        return supportBankType;
    }

    public void setSupportBankType(String supportBankType) {
        this.supportBankType = supportBankType;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    public void setBankIconUrl(String bankIconUrl) {
        this.bankIconUrl = bankIconUrl;
    }

    public java.util.List<String> getPromotionTips() {
        return promotionTips;
    }

    public void setPromotionTips(java.util.List<String> promotionTips) {
        this.promotionTips = promotionTips;
    }

    public String getRedirectAppUrl() {
        return redirectAppUrl;
    }

    public void setRedirectAppUrl(String redirectAppUrl) {
        this.redirectAppUrl = redirectAppUrl;
    }

    public java.util.List<NoCardRcsList> getRcsList() {
        return rcsList;
    }

    public void setRcsList(java.util.List<NoCardRcsList> rcsList) {
        this.rcsList = rcsList;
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

    public static final Creator<NoCardBankInfo> CREATOR = new Creator<NoCardBankInfo>() {
        @Override
        public NoCardBankInfo createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), NoCardBankInfo.class);
        }

        @Override
        public NoCardBankInfo[] newArray(int size) {
            return new NoCardBankInfo[size];
        }
    };
}
