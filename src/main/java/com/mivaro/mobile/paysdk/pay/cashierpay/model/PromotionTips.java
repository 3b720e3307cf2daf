package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import java.util.List;

public class PromotionTips {

    private PromotionName promotionName;
    private DiscountTips discountTips;
    private List<PromotionTipsDetail> promotionDetails;

    public PromotionName getPromotionName() {
        return promotionName;
    }

    public void setPromotionName(PromotionName promotionName) {
        this.promotionName = promotionName;
    }

    public DiscountTips getDiscountTips() {
        return discountTips;
    }

    public void setDiscountTips(DiscountTips discountTips) {
        this.discountTips = discountTips;
    }

    public List<PromotionTipsDetail> getPromotionDetails() {
        return promotionDetails;
    }

    public void setPromotionDetails(List<PromotionTipsDetail> promotionDetails) {
        this.promotionDetails = promotionDetails;
    }
}
