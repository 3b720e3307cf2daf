package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

public class PayMoreDetail {

    private PayModesPromotionDetail promotionDetail;
    private PayModesCreditPayDetail creditPayDetail;

    public PayModesPromotionDetail getPromotionDetail() {
        return promotionDetail;
    }

    public void setPromotionDetail(PayModesPromotionDetail promotionDetail) {
        this.promotionDetail = promotionDetail;
    }

    public PayModesCreditPayDetail getCreditPayDetail() {
        return creditPayDetail;
    }

    public void setCreditPayDetail(PayModesCreditPayDetail creditPayDetail) {
        this.creditPayDetail = creditPayDetail;
    }
}
