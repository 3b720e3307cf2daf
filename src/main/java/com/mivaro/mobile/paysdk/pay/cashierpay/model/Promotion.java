package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import java.util.ArrayList;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.NewEppSalseInfo;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.salse.CoupondsSalse;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCombPayInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket.EppCouponsInfo;
import java.util.List;

public class Promotion {

    private NewEppSalseInfo eppSalesInfoV2;
    private EppCouponsInfo eppCouponsInfo;
    private ArrayList<EppCombPayInfo> eppCombPayInfo;
    private InterestDiscount interestDiscount;
    private List<CoupondsSalse> couponInfos;
    private ChannelRandomSales channelRandomSales;
    private boolean hasOrderRandomSales;

    public NewEppSalseInfo getEppSalesInfoV2() {
        return eppSalesInfoV2;
    }

    public void setEppSalesInfoV2(NewEppSalseInfo eppSalesInfoV2) {
        this.eppSalesInfoV2 = eppSalesInfoV2;
    }

    public EppCouponsInfo getEppCouponsInfo() {
        return eppCouponsInfo;
    }

    public void setEppCouponsInfo(EppCouponsInfo eppCouponsInfo) {
        this.eppCouponsInfo = eppCouponsInfo;
    }

    public ArrayList<EppCombPayInfo> getEppCombPayInfo() {
        return eppCombPayInfo;
    }

    public void setEppCombPayInfo(ArrayList<EppCombPayInfo> eppCombPayInfo) {
        this.eppCombPayInfo = eppCombPayInfo;
    }

    public InterestDiscount getInterestDiscount() {
        return interestDiscount;
    }

    public void setInterestDiscount(InterestDiscount interestDiscount) {
        this.interestDiscount = interestDiscount;
    }

    public List<CoupondsSalse> getCouponInfos() {
        return couponInfos;
    }

    public void setCouponInfos(List<CoupondsSalse> couponInfos) {
        this.couponInfos = couponInfos;
    }

    public ChannelRandomSales getChannelRandomSales() {
        return channelRandomSales;
    }

    public void setChannelRandomSales(ChannelRandomSales channelRandomSales) {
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
