package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class Security {

    private boolean isOpenPhonePwd;
    private boolean isReqPaymentPwd;
    private boolean isFaceFreePwd;
    private boolean isFirstSimplePwd;
    private boolean isOpenJotPay;
    private String jotAmount;
    private String[] cerSeirlNumberList;
    private String channelCode;
    private boolean isNeedCert;
    private boolean needCert;
    private String ifNeedPayPwd;
    private boolean allNeedCert;

    public boolean getIsOpenPhonePwd() {
        return isOpenPhonePwd;
    }

    public void setIsOpenPhonePwd(boolean isOpenPhonePwd) {
        this.isOpenPhonePwd = isOpenPhonePwd;
    }

    public boolean getIsReqPaymentPwd() {
        return isReqPaymentPwd;
    }

    public void setIsReqPaymentPwd(boolean isReqPaymentPwd) {
        this.isReqPaymentPwd = isReqPaymentPwd;
    }

    public boolean getIsFaceFreePwd() {
        return isFaceFreePwd;
    }

    public void setIsFaceFreePwd(boolean isFaceFreePwd) {
        this.isFaceFreePwd = isFaceFreePwd;
    }

    public boolean isIsFirstSimplePwd() {
        return isFirstSimplePwd;
    }

    public void setIsFirstSimplePwd(boolean isFirstSimplePwd) {
        this.isFirstSimplePwd = isFirstSimplePwd;
    }

    public boolean getIsOpenJotPay() {
        return isOpenJotPay;
    }

    public void setIsOpenJotPay(boolean isOpenJotPay) {
        this.isOpenJotPay = isOpenJotPay;
    }

    public String getJotAmount() {
        return jotAmount;
    }

    public void setJotAmount(String jotAmount) {
        this.jotAmount = jotAmount;
    }

    public String[] getCerSeirlNumberList() {
        return cerSeirlNumberList;
    }

    public void setCerSeirlNumberList(String[] cerSeirlNumberList) {
        this.cerSeirlNumberList = cerSeirlNumberList;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public boolean getIsNeedCert() {
        return isNeedCert;
    }

    public void setIsNeedCert(boolean isNeedCert) {
        this.isNeedCert = isNeedCert;
    }

    public boolean isNeedCert() {
        return needCert;
    }

    public void setNeedCert(boolean needCert) {
        this.needCert = needCert;
    }

    public String getIfNeedPayPwd() {
        return ifNeedPayPwd;
    }

    public void setIfNeedPayPwd(String ifNeedPayPwd) {
        this.ifNeedPayPwd = ifNeedPayPwd;
    }

    public boolean isAllNeedCert() {
        return allNeedCert;
    }

    public void setAllNeedCert(boolean allNeedCert) {
        this.allNeedCert = allNeedCert;
    }

    private boolean isOpenPhonePwd;
    private boolean isOpenJotPay;
    private boolean isFaceFreePwd;
    private boolean secondSignSimplePass;

    public boolean isIsOpenPhonePwd() {
        return isOpenPhonePwd;
    }

    public void setIsOpenPhonePwd(boolean isOpenPhonePwd) {
        this.isOpenPhonePwd = isOpenPhonePwd;
    }

    public boolean isIsOpenJotPay() {
        return isOpenJotPay;
    }

    public void setIsOpenJotPay(boolean isOpenJotPay) {
        this.isOpenJotPay = isOpenJotPay;
    }

    public boolean isIsFaceFreePwd() {
        return isFaceFreePwd;
    }

    public void setIsFaceFreePwd(boolean isFaceFreePwd) {
        this.isFaceFreePwd = isFaceFreePwd;
    }

    public boolean isSecondSignSimplePass() {
        return secondSignSimplePass;
    }

    public void setSecondSignSimplePass(boolean secondSignSimplePass) {
        this.secondSignSimplePass = secondSignSimplePass;
    }
}
