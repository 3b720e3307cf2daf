package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

public class SingleClickPayCirclePayInfo {

    private String payStatus;
    private String payResult;
    private String bankName;
    private String cardNo;
    private int animatorStatus;
    private String payIndex;
    private String failCopywriter;

    /**
     * Takes every value of the other info (the fast-pay view queues a copy while the original
     * animates).
     */
    public void copyData(SingleClickPayCirclePayInfo other) {
        this.payStatus = other.payStatus;
        this.payResult = other.payResult;
        this.bankName = other.bankName;
        this.cardNo = other.cardNo;
        this.animatorStatus = other.animatorStatus;
        this.payIndex = other.payIndex;
        this.failCopywriter = other.failCopywriter;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getPayResult() {
        return payResult;
    }

    public void setPayResult(String payResult) {
        this.payResult = payResult;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public int getAnimatorStatus() {
        return animatorStatus;
    }

    public void setAnimatorStatus(int animatorStatus) {
        this.animatorStatus = animatorStatus;
    }

    public String getPayIndex() {
        return payIndex;
    }

    public void setPayIndex(String payIndex) {
        this.payIndex = payIndex;
    }

    public String getFailCopywriter() {
        return failCopywriter;
    }

    public void setFailCopywriter(String failCopywriter) {
        this.failCopywriter = failCopywriter;
    }
}
