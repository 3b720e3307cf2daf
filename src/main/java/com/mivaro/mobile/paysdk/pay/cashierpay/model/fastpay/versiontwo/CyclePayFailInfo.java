package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

import java.util.List;

public class CyclePayFailInfo {

    private java.util.ArrayList<SingleClickPayFailInfoList> cyclePayFailDetailList;
    private String cyclePayFailTiTle;

    public java.util.ArrayList<SingleClickPayFailInfoList> getCyclePayFailDetailList() {
        return cyclePayFailDetailList;
    }

    public void setCyclePayFailDetailList(java.util.ArrayList<SingleClickPayFailInfoList> cyclePayFailDetailList) {
        this.cyclePayFailDetailList = cyclePayFailDetailList;
    }

    public String getCyclePayFailTiTle() {
        return cyclePayFailTiTle;
    }

    public void setCyclePayFailTiTle(String cyclePayFailTiTle) {
        this.cyclePayFailTiTle = cyclePayFailTiTle;
    }
}
