package com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.ProtocolInfo;

import com.mivaro.mobile.paysdk.pay.qpayfirst.model.DealInfo;
import java.util.List;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;

public class InstallmentItem implements Parcelable {

    private String rate;
    private String finalPayAmount;
    private String instalments;
    private String payTypeCode;
    private String rcsCode;
    private String providerCode;
    private String signTypeFlag;
    private ProtocolInfo protocolInfo;
    private Promotion promotion;
    private String annualizedRateTips;
    private String installmentName;
    private String finalAmount;
    private String feeTips;
    private java.util.ArrayList<com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankSignInfo> bankPropertyInfoList;
    private boolean defaultSelect;
    private boolean hasPromotion;
    private DealInfo dealInfo;
    private DealInfo entrustProtocolInfo;
    private String finalEachWareFee;
    private String eachWareAmount;
    private String eachWareFee;
    private boolean serviceChargeTypeFalg;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public String getInstalments() {
        return instalments;
    }

    public void setInstalments(String instalments) {
        this.instalments = instalments;
    }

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

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getSignTypeFlag() {
        return signTypeFlag;
    }

    public void setSignTypeFlag(String signTypeFlag) {
        this.signTypeFlag = signTypeFlag;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    public void setProtocolInfo(ProtocolInfo protocolInfo) {
        this.protocolInfo = protocolInfo;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public String getAnnualizedRateTips() {
        return annualizedRateTips;
    }

    public void setAnnualizedRateTips(String annualizedRateTips) {
        this.annualizedRateTips = annualizedRateTips;
    }

    public String getInstallmentName() {
        return installmentName;
    }

    public void setInstallmentName(String installmentName) {
        this.installmentName = installmentName;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getFeeTips() {
        return feeTips;
    }

    public void setFeeTips(String feeTips) {
        this.feeTips = feeTips;
    }

    public java.util.ArrayList<com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankSignInfo> getBankPropertyInfoList() {
        return bankPropertyInfoList;
    }

    public void setBankPropertyInfoList(java.util.ArrayList<com.mivaro.mobile.paysdk.pay.qpayfirst.model.BankSignInfo> bankPropertyInfoList) {
        this.bankPropertyInfoList = bankPropertyInfoList;
    }

    public boolean isDefaultSelect() {
        return defaultSelect;
    }

    public void setDefaultSelect(boolean defaultSelect) {
        this.defaultSelect = defaultSelect;
    }

    public boolean isHasPromotion() {
        return hasPromotion;
    }

    public void setHasPromotion(boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    public DealInfo getDealInfo() {
        return dealInfo;
    }

    public void setDealInfo(DealInfo dealInfo) {
        this.dealInfo = dealInfo;
    }

    public DealInfo getEntrustProtocolInfo() {
        return entrustProtocolInfo;
    }

    public void setEntrustProtocolInfo(DealInfo entrustProtocolInfo) {
        this.entrustProtocolInfo = entrustProtocolInfo;
    }

    public String getFinalEachWareFee() {
        return finalEachWareFee;
    }

    public void setFinalEachWareFee(String finalEachWareFee) {
        this.finalEachWareFee = finalEachWareFee;
    }

    public String getEachWareAmount() {
        return eachWareAmount;
    }

    public void setEachWareAmount(String eachWareAmount) {
        this.eachWareAmount = eachWareAmount;
    }

    public String getEachWareFee() {
        return eachWareFee;
    }

    public void setEachWareFee(String eachWareFee) {
        this.eachWareFee = eachWareFee;
    }

    public boolean isServiceChargeTypeFalg() {
        return serviceChargeTypeFalg;
    }

    public void setServiceChargeTypeFalg(boolean serviceChargeTypeFalg) {
        this.serviceChargeTypeFalg = serviceChargeTypeFalg;
    }

    private String overdraftCreditMsg;

    public String getOverdraftCreditMsg() {
        return overdraftCreditMsg;
    }

    public void setOverdraftCreditMsg(String overdraftCreditMsg) {
        this.overdraftCreditMsg = overdraftCreditMsg;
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

    public static final Creator<InstallmentItem> CREATOR = new Creator<InstallmentItem>() {
        @Override
        public InstallmentItem createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), InstallmentItem.class);
        }

        @Override
        public InstallmentItem[] newArray(int size) {
            return new InstallmentItem[size];
        }
    };
}
