package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

import java.util.List;

public class SingleClickPayFailInfo {

    private boolean cyclePayFailSplitFlag;
    private String cyclePayFailResult;
    private NoCyclePayReturnInfo noCyclePayReturnInfo;
    private String cyclePayFailTiTle;
    private String cyclePayFailStatement;
    private java.util.ArrayList<SingleClickPayFailInfoList> cyclePayFailDetailList;
    private String cyclePayFailTips;

    public boolean getCyclePayFailSplitFlag() {
        return cyclePayFailSplitFlag;
    }

    public void setCyclePayFailSplitFlag(boolean cyclePayFailSplitFlag) {
        this.cyclePayFailSplitFlag = cyclePayFailSplitFlag;
    }

    public String getCyclePayFailResult() {
        return cyclePayFailResult;
    }

    public void setCyclePayFailResult(String cyclePayFailResult) {
        this.cyclePayFailResult = cyclePayFailResult;
    }

    public NoCyclePayReturnInfo getNoCyclePayReturnInfo() {
        return noCyclePayReturnInfo;
    }

    public void setNoCyclePayReturnInfo(NoCyclePayReturnInfo noCyclePayReturnInfo) {
        this.noCyclePayReturnInfo = noCyclePayReturnInfo;
    }

    public String getCyclePayFailTiTle() {
        return cyclePayFailTiTle;
    }

    public void setCyclePayFailTiTle(String cyclePayFailTiTle) {
        this.cyclePayFailTiTle = cyclePayFailTiTle;
    }

    public String getCyclePayFailStatement() {
        return cyclePayFailStatement;
    }

    public void setCyclePayFailStatement(String cyclePayFailStatement) {
        this.cyclePayFailStatement = cyclePayFailStatement;
    }

    public java.util.ArrayList<SingleClickPayFailInfoList> getCyclePayFailDetailList() {
        return cyclePayFailDetailList;
    }

    public void setCyclePayFailDetailList(java.util.ArrayList<SingleClickPayFailInfoList> cyclePayFailDetailList) {
        this.cyclePayFailDetailList = cyclePayFailDetailList;
    }

    public String getCyclePayFailTips() {
        return cyclePayFailTips;
    }

    public void setCyclePayFailTips(String cyclePayFailTips) {
        this.cyclePayFailTips = cyclePayFailTips;
    }
}
