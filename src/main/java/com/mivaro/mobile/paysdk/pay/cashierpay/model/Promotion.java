package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCombPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCouponsInfo;
import java.util.List;

public class Promotion {

    private String eppSalesInfoV2;
    private EppCouponsInfo eppCouponsInfo;
    private java.util.List<EppCombPayInfo> eppCombPayInfo;
    private String interestDiscount;
    private List<CoupondsSalse> couponInfos;
    private String channelRandomSales;
    private boolean hasOrderRandomSales;

    public String getEppSalesInfoV2() {
        return eppSalesInfoV2;
    }

    public void setEppSalesInfoV2(String eppSalesInfoV2) {
        this.eppSalesInfoV2 = eppSalesInfoV2;
    }

    public EppCouponsInfo getEppCouponsInfo() {
        return eppCouponsInfo;
    }

    public void setEppCouponsInfo(EppCouponsInfo eppCouponsInfo) {
        this.eppCouponsInfo = eppCouponsInfo;
    }

    public java.util.List<EppCombPayInfo> getEppCombPayInfo() {
        return eppCombPayInfo;
    }

    public void setEppCombPayInfo(java.util.List<EppCombPayInfo> eppCombPayInfo) {
        this.eppCombPayInfo = eppCombPayInfo;
    }

    public String getInterestDiscount() {
        return interestDiscount;
    }

    public void setInterestDiscount(String interestDiscount) {
        this.interestDiscount = interestDiscount;
    }

    public List<CoupondsSalse> getCouponInfos() {
        return couponInfos;
    }

    public void setCouponInfos(List<CoupondsSalse> couponInfos) {
        this.couponInfos = couponInfos;
    }

    public String getChannelRandomSales() {
        return channelRandomSales;
    }

    public void setChannelRandomSales(String channelRandomSales) {
        this.channelRandomSales = channelRandomSales;
    }

    public boolean isHasOrderRandomSales() {
        return hasOrderRandomSales;
    }

    public void setHasOrderRandomSales(boolean hasOrderRandomSales) {
        this.hasOrderRandomSales = hasOrderRandomSales;
    }

    private PromotionTips promotionTips;

    public PromotionTips getPromotionTips() {
        return promotionTips;
    }

    public void setPromotionTips(PromotionTips promotionTips) {
        this.promotionTips = promotionTips;
    }
}
