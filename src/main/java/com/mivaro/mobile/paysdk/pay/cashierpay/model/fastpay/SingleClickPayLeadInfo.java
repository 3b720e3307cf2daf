package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.Security;

public class SingleClickPayLeadInfo {

    private String openSingleClickRtnCouponLink;
    private String openSingleClickRtnSaleLink;
    private String singleClickGuideMsg;
    private String singleClickPayDetailLink;
    private String singleClickPayUserAgreement;

    public String getOpenSingleClickRtnCouponLink() {
        return openSingleClickRtnCouponLink;
    }

    public void setOpenSingleClickRtnCouponLink(String openSingleClickRtnCouponLink) {
        this.openSingleClickRtnCouponLink = openSingleClickRtnCouponLink;
    }

    public String getOpenSingleClickRtnSaleLink() {
        return openSingleClickRtnSaleLink;
    }

    public void setOpenSingleClickRtnSaleLink(String openSingleClickRtnSaleLink) {
        this.openSingleClickRtnSaleLink = openSingleClickRtnSaleLink;
    }

    public String getSingleClickGuideMsg() {
        return singleClickGuideMsg;
    }

    public void setSingleClickGuideMsg(String singleClickGuideMsg) {
        this.singleClickGuideMsg = singleClickGuideMsg;
    }

    public String getSingleClickPayDetailLink() {
        return singleClickPayDetailLink;
    }

    public void setSingleClickPayDetailLink(String singleClickPayDetailLink) {
        this.singleClickPayDetailLink = singleClickPayDetailLink;
    }

    public String getSingleClickPayUserAgreement() {
        return singleClickPayUserAgreement;
    }

    public void setSingleClickPayUserAgreement(String singleClickPayUserAgreement) {
        this.singleClickPayUserAgreement = singleClickPayUserAgreement;
    }

    private String nineElementGuideUrl;
    private Security security;

    public String getNineElementGuideUrl() {
        return nineElementGuideUrl;
    }

    public void setNineElementGuideUrl(String nineElementGuideUrl) {
        this.nineElementGuideUrl = nineElementGuideUrl;
    }

    public Security getSecurity() {
        return security;
    }

    public void setSecurity(Security security) {
        this.security = security;
    }
}
