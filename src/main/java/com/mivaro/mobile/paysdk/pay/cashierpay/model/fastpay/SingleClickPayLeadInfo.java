package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.SecurityInfoBean;

public class SingleClickPayLeadInfo implements Parcelable {

    private String openSingleClickRtnCouponLink;
    private String openSingleClickRtnSaleLink;
    private String singleClickGuideMsg;
    private String singleClickPayDetailLink;
    private String singleClickPayUserAgreement;

    public String getOpenSingleClickRtnCouponLink() {
        return openSingleClickRtnCouponLink;
    }

    public void setOpenSingleClickRtnCouponLink(String openSingleClickRtnCouponLink) {
        this.openSingleClickRtnCouponLink = openSingleClickRtnCouponLink;
    }

    public String getOpenSingleClickRtnSaleLink() {
        return openSingleClickRtnSaleLink;
    }

    public void setOpenSingleClickRtnSaleLink(String openSingleClickRtnSaleLink) {
        this.openSingleClickRtnSaleLink = openSingleClickRtnSaleLink;
    }

    public String getSingleClickGuideMsg() {
        return singleClickGuideMsg;
    }

    public void setSingleClickGuideMsg(String singleClickGuideMsg) {
        this.singleClickGuideMsg = singleClickGuideMsg;
    }

    public String getSingleClickPayDetailLink() {
        return singleClickPayDetailLink;
    }

    public void setSingleClickPayDetailLink(String singleClickPayDetailLink) {
        this.singleClickPayDetailLink = singleClickPayDetailLink;
    }

    public String getSingleClickPayUserAgreement() {
        return singleClickPayUserAgreement;
    }

    public void setSingleClickPayUserAgreement(String singleClickPayUserAgreement) {
        this.singleClickPayUserAgreement = singleClickPayUserAgreement;
    }

    private String nineElementGuideUrl;
    private SecurityInfoBean security;

    public String getNineElementGuideUrl() {
        return nineElementGuideUrl;
    }

    public void setNineElementGuideUrl(String nineElementGuideUrl) {
        this.nineElementGuideUrl = nineElementGuideUrl;
    }

    public SecurityInfoBean getSecurity() {
        return security;
    }

    public void setSecurity(SecurityInfoBean security) {
        this.security = security;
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

    public static final Creator<SingleClickPayLeadInfo> CREATOR = new Creator<SingleClickPayLeadInfo>() {
        @Override
        public SingleClickPayLeadInfo createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SingleClickPayLeadInfo.class);
        }

        @Override
        public SingleClickPayLeadInfo[] newArray(int size) {
            return new SingleClickPayLeadInfo[size];
        }
    };
}
