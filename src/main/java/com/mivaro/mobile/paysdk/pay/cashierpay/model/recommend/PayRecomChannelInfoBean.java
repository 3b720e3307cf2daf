package com.mivaro.mobile.paysdk.pay.cashierpay.model.recommend;

public class PayRecomChannelInfoBean {

    private boolean alterPayModeFlag;

    public boolean isAlterPayModeFlag() {
        return alterPayModeFlag;
    }

    public void setAlterPayModeFlag(boolean alterPayModeFlag) {
        this.alterPayModeFlag = alterPayModeFlag;
    }
}
