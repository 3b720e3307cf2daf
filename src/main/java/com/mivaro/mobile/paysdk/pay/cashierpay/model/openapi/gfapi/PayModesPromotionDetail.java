package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

import java.util.ArrayList;
import java.util.List;

public class PayModesPromotionDetail {

    private PayModesRealAuthActivityInfo realAuthActivityInfo;
    private java.util.List<PayModesPDPPromotion> promotionList;
    private String statement;
    private ArrayList<PayModesPDPOcpsBean> ocpsDetailTitleList;

    public PayModesRealAuthActivityInfo getRealAuthActivityInfo() {
        return realAuthActivityInfo;
    }

    public void setRealAuthActivityInfo(PayModesRealAuthActivityInfo realAuthActivityInfo) {
        this.realAuthActivityInfo = realAuthActivityInfo;
    }

    public java.util.List<PayModesPDPPromotion> getPromotionList() {
        return promotionList;
    }

    public void setPromotionList(java.util.List<PayModesPDPPromotion> promotionList) {
        this.promotionList = promotionList;
    }

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public ArrayList<PayModesPDPOcpsBean> getOcpsDetailTitleList() {
        return ocpsDetailTitleList;
    }

    public void setOcpsDetailTitleList(ArrayList<PayModesPDPOcpsBean> ocpsDetailTitleList) {
        this.ocpsDetailTitleList = ocpsDetailTitleList;
    }
}
