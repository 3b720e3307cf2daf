package com.mivaro.mobile.paysdk.pay.cashierpay.model.loanpay;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.ChangePwdInfo;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.SecurityInfoBean;

import java.util.List;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.OrderInfoBean;

public class CashierLoanResponseInfoBean implements Parcelable {

    private String simplePass;
    private boolean fingerprint;
    private String fingerPrintToken;
    private String ifaaServerResponse;
    private SecurityInfoBean security;
    private boolean showResetPayPwd;
    private ChangePwdInfo changePwdInfo;
    private String operationTokenNo;
    private String payModeKey;
    private java.util.ArrayList<com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean> eppAccountUserInfoList;
    private OrderInfoBean orderInfo;

    public String getSimplePass() {
        return simplePass;
    }

    public void setSimplePass(String simplePass) {
        this.simplePass = simplePass;
    }

    public boolean isFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(boolean fingerprint) {
        this.fingerprint = fingerprint;
    }

    public String getFingerPrintToken() {
        return fingerPrintToken;
    }

    public void setFingerPrintToken(String fingerPrintToken) {
        this.fingerPrintToken = fingerPrintToken;
    }

    public String getIfaaServerResponse() {
        return ifaaServerResponse;
    }

    public void setIfaaServerResponse(String ifaaServerResponse) {
        this.ifaaServerResponse = ifaaServerResponse;
    }

    public SecurityInfoBean getSecurity() {
        return security;
    }

    public void setSecurity(SecurityInfoBean security) {
        this.security = security;
    }

    public boolean isShowResetPayPwd() {
        return showResetPayPwd;
    }

    public void setShowResetPayPwd(boolean showResetPayPwd) {
        this.showResetPayPwd = showResetPayPwd;
    }

    public ChangePwdInfo getChangePwdInfo() {
        return changePwdInfo;
    }

    public void setChangePwdInfo(ChangePwdInfo changePwdInfo) {
        this.changePwdInfo = changePwdInfo;
    }

    public String getOperationTokenNo() {
        return operationTokenNo;
    }

    public void setOperationTokenNo(String operationTokenNo) {
        this.operationTokenNo = operationTokenNo;
    }

    public String getPayModeKey() {
        return payModeKey;
    }

    public void setPayModeKey(String payModeKey) {
        this.payModeKey = payModeKey;
    }

    public java.util.ArrayList<com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean> getEppAccountUserInfoList() {
        return eppAccountUserInfoList;
    }

    public void setEppAccountUserInfoList(java.util.ArrayList<com.mivaro.mobile.paysdk.pay.cashierpay.model.AccountInfoBean> eppAccountUserInfoList) {
        this.eppAccountUserInfoList = eppAccountUserInfoList;
    }

    public OrderInfoBean getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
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

    public static final Creator<CashierLoanResponseInfoBean> CREATOR = new Creator<CashierLoanResponseInfoBean>() {
        @Override
        public CashierLoanResponseInfoBean createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), CashierLoanResponseInfoBean.class);
        }

        @Override
        public CashierLoanResponseInfoBean[] newArray(int size) {
            return new CashierLoanResponseInfoBean[size];
        }
    };
}
