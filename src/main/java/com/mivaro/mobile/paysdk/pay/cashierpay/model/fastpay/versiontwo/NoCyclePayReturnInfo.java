package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

public class NoCyclePayReturnInfo {

    private boolean isEgoReturnScene;
    private String noCyclePayReturnTips;

    public boolean isIsEgoReturnScene() {
        return isEgoReturnScene;
    }

    public void setIsEgoReturnScene(boolean isEgoReturnScene) {
        this.isEgoReturnScene = isEgoReturnScene;
    }

    public String getNoCyclePayReturnTips() {
        return noCyclePayReturnTips;
    }

    public void setNoCyclePayReturnTips(String noCyclePayReturnTips) {
        this.noCyclePayReturnTips = noCyclePayReturnTips;
    }
}
