package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import java.util.ArrayList;

import java.util.List;

public class PromotionTips {

    private PromotionName promotionName;
    private DiscountTips discountTips;
    private ArrayList<PromotionTipsDetail> promotionDetails;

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

    public ArrayList<PromotionTipsDetail> getPromotionDetails() {
        return promotionDetails;
    }

    public void setPromotionDetails(ArrayList<PromotionTipsDetail> promotionDetails) {
        this.promotionDetails = promotionDetails;
    }
}
