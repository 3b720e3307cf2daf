package com.mivaro.mobile.paysdk.pay.cashierpay.model.sms;

import com.mivaro.mobile.paysdk.pay.qpayfirst.model.CardBinCheck;

public class SecSignSmsResponseInfo {

    private String propCheckResult;
    private SignSmsResultDto signSmsResultDto;
    private CardBinCheck signBankPropertyDto;
    private String bankCardNum;
    private String signScene;
    private String uuidStr;
    private String signature;
    private String signTime;
    private String signTypeFlag;

    public String getPropCheckResult() {
        return propCheckResult;
    }

    public void setPropCheckResult(String propCheckResult) {
        this.propCheckResult = propCheckResult;
    }

    public SignSmsResultDto getSignSmsResultDto() {
        return signSmsResultDto;
    }

    public void setSignSmsResultDto(SignSmsResultDto signSmsResultDto) {
        this.signSmsResultDto = signSmsResultDto;
    }

    public CardBinCheck getSignBankPropertyDto() {
        return signBankPropertyDto;
    }

    public void setSignBankPropertyDto(CardBinCheck signBankPropertyDto) {
        this.signBankPropertyDto = signBankPropertyDto;
    }

    public String getBankCardNum() {
        return bankCardNum;
    }

    public void setBankCardNum(String bankCardNum) {
        this.bankCardNum = bankCardNum;
    }

    public String getSignScene() {
        return signScene;
    }

    public void setSignScene(String signScene) {
        this.signScene = signScene;
    }

    public String getUuidStr() {
        return uuidStr;
    }

    public void setUuidStr(String uuidStr) {
        this.uuidStr = uuidStr;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public String getSignTypeFlag() {
        return signTypeFlag;
    }

    public void setSignTypeFlag(String signTypeFlag) {
        this.signTypeFlag = signTypeFlag;
    }
}
