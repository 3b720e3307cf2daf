package com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class VirtualTicketBean implements Parcelable {

    private String balance;
    private String payChannelCode;
    private String payTypeCode;
    private String providerCode;
    private String rcsCode;
    private String amount;
    private String couponNum;
    private boolean isChannelCoupon;
    private String couponLable;
    private String couponName;
    private String showAmount;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(String couponNum) {
        this.couponNum = couponNum;
    }

    public boolean isIsChannelCoupon() {
        return isChannelCoupon;
    }

    public void setIsChannelCoupon(boolean isChannelCoupon) {
        this.isChannelCoupon = isChannelCoupon;
    }

    public String getCouponLable() {
        return couponLable;
    }

    public void setCouponLable(String couponLable) {
        this.couponLable = couponLable;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getShowAmount() {
        return showAmount;
    }

    public void setShowAmount(String showAmount) {
        this.showAmount = showAmount;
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

    public static final Creator<VirtualTicketBean> CREATOR = new Creator<VirtualTicketBean>() {
        @Override
        public VirtualTicketBean createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), VirtualTicketBean.class);
        }

        @Override
        public VirtualTicketBean[] newArray(int size) {
            return new VirtualTicketBean[size];
        }
    };
}
