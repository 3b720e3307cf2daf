package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.PromotionName;

public class PayModesPDPPromotion {

    private String promotionType;
    private PromotionName promotionName;

    public String getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(String promotionType) {
        this.promotionType = promotionType;
    }

    public PromotionName getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(PromotionName promotionName) {
        this.promotionName = promotionName;
    }
}
