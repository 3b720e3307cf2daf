package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class SecurityInfoBean {

    private UserAuthorizeInfo userAuthorizeInfo;

    public UserAuthorizeInfo getUserAuthorizeInfo() {
        return userAuthorizeInfo;
    }

    public void setUserAuthorizeInfo(UserAuthorizeInfo userAuthorizeInfo) {
        this.userAuthorizeInfo = userAuthorizeInfo;
    }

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
    private boolean secondSignSimplePass;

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

    public boolean isIsOpenPhonePwd() {
        return isOpenPhonePwd;
    }


    public boolean isIsOpenJotPay() {
        return isOpenJotPay;
    }


    public boolean isIsFaceFreePwd() {
        return isFaceFreePwd;
    }


    public boolean isSecondSignSimplePass() {
        return secondSignSimplePass;
    }

    public void setSecondSignSimplePass(boolean secondSignSimplePass) {
        this.secondSignSimplePass = secondSignSimplePass;
    }

    /**
     * Adds the serial number of a certificate just installed to the list, once.
     */
    public void updateCerSeirlNumberList(String certSn) {
        if (certSn == null || certSn.isEmpty()) {
            return;
        }
        String[] list = cerSeirlNumberList == null ? new String[0] : cerSeirlNumberList;
        for (String sn : list) {
            if (certSn.equals(sn)) {
                return;
            }
        }
        String[] grown = new String[list.length + 1];
        System.arraycopy(list, 0, grown, 0, list.length);
        grown[list.length] = certSn;
        cerSeirlNumberList = grown;
    }
}
