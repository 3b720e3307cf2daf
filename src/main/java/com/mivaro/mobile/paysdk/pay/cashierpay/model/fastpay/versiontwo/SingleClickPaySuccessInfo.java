package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

public class SingleClickPaySuccessInfo {

    private String promotionDesc;
    private String finalPayChannel;

    public String getPromotionDesc() {
        return promotionDesc;
    }

    public void setPromotionDesc(String promotionDesc) {
        this.promotionDesc = promotionDesc;
    }

    public String getFinalPayChannel() {
        return finalPayChannel;
    }

    public void setFinalPayChannel(String finalPayChannel) {
        this.finalPayChannel = finalPayChannel;
    }
}
