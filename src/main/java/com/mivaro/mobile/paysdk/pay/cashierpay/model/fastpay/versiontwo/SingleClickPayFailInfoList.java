package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

public class SingleClickPayFailInfoList {

    private String cyclePayFailChannel;
    private String cyclePayFaiDesc;

    public String getCyclePayFailChannel() {
        return cyclePayFailChannel;
    }

    public void setCyclePayFailChannel(String cyclePayFailChannel) {
        this.cyclePayFailChannel = cyclePayFailChannel;
    }

    public String getCyclePayFaiDesc() {
        return cyclePayFaiDesc;
    }

    public void setCyclePayFaiDesc(String cyclePayFaiDesc) {
        this.cyclePayFaiDesc = cyclePayFaiDesc;
    }
}
