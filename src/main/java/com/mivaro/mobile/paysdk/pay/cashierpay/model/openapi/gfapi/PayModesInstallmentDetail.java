package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class PayModesInstallmentDetail implements Parcelable {

    private String defaultChecked;
    private PayModesMainPayLabelInfo mainPayLabelInfo;
    private String payTypeId;
    private String repaymentDesc;
    private String interestDesc;
    private String annualizedRateTips;
    private java.util.List<String> promotionList;
    private String interestFreeFlag;
    private String discount;

    public String getDefaultChecked() {
        return defaultChecked;
    }

    public void setDefaultChecked(String defaultChecked) {
        this.defaultChecked = defaultChecked;
    }

    public PayModesMainPayLabelInfo getMainPayLabelInfo() {
        return mainPayLabelInfo;
    }

    public void setMainPayLabelInfo(PayModesMainPayLabelInfo mainPayLabelInfo) {
        this.mainPayLabelInfo = mainPayLabelInfo;
    }

    public String getPayTypeId() {
        return payTypeId;
    }

    public void setPayTypeId(String payTypeId) {
        this.payTypeId = payTypeId;
    }

    public String getRepaymentDesc() {
        return repaymentDesc;
    }

    public void setRepaymentDesc(String repaymentDesc) {
        this.repaymentDesc = repaymentDesc;
    }

    public String getInterestDesc() {
        return interestDesc;
    }

    public void setInterestDesc(String interestDesc) {
        this.interestDesc = interestDesc;
    }

    public String getAnnualizedRateTips() {
        return annualizedRateTips;
    }

    public void setAnnualizedRateTips(String annualizedRateTips) {
        this.annualizedRateTips = annualizedRateTips;
    }

    public java.util.List<String> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(java.util.List<String> promotionList) {
        this.promotionList = promotionList;
    }

    public String getInterestFreeFlag() {
        return interestFreeFlag;
    }

    public void setInterestFreeFlag(String interestFreeFlag) {
        this.interestFreeFlag = interestFreeFlag;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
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

    public static final Creator<PayModesInstallmentDetail> CREATOR = new Creator<PayModesInstallmentDetail>() {
        @Override
        public PayModesInstallmentDetail createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), PayModesInstallmentDetail.class);
        }

        @Override
        public PayModesInstallmentDetail[] newArray(int size) {
            return new PayModesInstallmentDetail[size];
        }
    };
}
