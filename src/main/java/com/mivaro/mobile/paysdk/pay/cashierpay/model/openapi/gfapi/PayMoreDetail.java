package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

public class PayMoreDetail {

    private PayModesPromotionDetail promotionDetail;
    private String creditPayDetail;

    public PayModesPromotionDetail getPromotionDetail() {
        return promotionDetail;
    }

    public void setPromotionDetail(PayModesPromotionDetail promotionDetail) {
        this.promotionDetail = promotionDetail;
    }

    public String getCreditPayDetail() {
        return creditPayDetail;
    }

    public void setCreditPayDetail(String creditPayDetail) {
        this.creditPayDetail = creditPayDetail;
    }
}
