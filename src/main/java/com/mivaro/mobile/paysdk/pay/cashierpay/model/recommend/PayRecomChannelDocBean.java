package com.mivaro.mobile.paysdk.pay.cashierpay.model.recommend;

public class PayRecomChannelDocBean {

    private String alterButtonDoc;
    private String alterRecommendDoc;

    public String getAlterButtonDoc() {
        return alterButtonDoc;
    }

    public void setAlterButtonDoc(String alterButtonDoc) {
        this.alterButtonDoc = alterButtonDoc;
    }

    public String getAlterRecommendDoc() {
        return alterRecommendDoc;
    }

    public void setAlterRecommendDoc(String alterRecommendDoc) {
        this.alterRecommendDoc = alterRecommendDoc;
    }
}
