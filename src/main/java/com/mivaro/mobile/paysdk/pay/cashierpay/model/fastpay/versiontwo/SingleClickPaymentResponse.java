package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;

public class SingleClickPaymentResponse {

    private String paySuccessUrl;
    private UnfreezeInfo unfreezeInfo;
    private String payResultScene;
    private SingleClickPayResult singleClickPayResult;
    private String showCashierSerialNo;

    public String getPaySuccessUrl() {
        return paySuccessUrl;
    }

    public void setPaySuccessUrl(String paySuccessUrl) {
        this.paySuccessUrl = paySuccessUrl;
    }

    public UnfreezeInfo getUnfreezeInfo() {
        return unfreezeInfo;
    }

    public void setUnfreezeInfo(UnfreezeInfo unfreezeInfo) {
        this.unfreezeInfo = unfreezeInfo;
    }

    public String getPayResultScene() {
        return payResultScene;
    }

    public void setPayResultScene(String payResultScene) {
        this.payResultScene = payResultScene;
    }

    public SingleClickPayResult getSingleClickPayResult() {
        return singleClickPayResult;
    }

    public void setSingleClickPayResult(SingleClickPayResult singleClickPayResult) {
        this.singleClickPayResult = singleClickPayResult;
    }

    public String getShowCashierSerialNo() {
        return showCashierSerialNo;
    }

    public void setShowCashierSerialNo(String showCashierSerialNo) {
        this.showCashierSerialNo = showCashierSerialNo;
    }
}
