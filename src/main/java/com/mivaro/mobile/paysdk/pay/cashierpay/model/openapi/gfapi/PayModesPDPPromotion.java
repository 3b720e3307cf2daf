package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;


public class PayModesPDPPromotion {

    private String promotionType;
    private String promotionName;

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public String getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(String promotionName) {
        this.promotionName = promotionName;
    }
}
