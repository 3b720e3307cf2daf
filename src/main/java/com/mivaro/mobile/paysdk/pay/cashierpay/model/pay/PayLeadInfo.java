package com.mivaro.mobile.paysdk.pay.cashierpay.model.pay;

public class PayLeadInfo {

    private String nineElementGuideUrl;
    private String leadType;

    public String getNineElementGuideUrl() {
        return nineElementGuideUrl;
    }

    public void setNineElementGuideUrl(String nineElementGuideUrl) {
        this.nineElementGuideUrl = nineElementGuideUrl;
    }

    public String getLeadType() {
        return leadType;
    }

    public void setLeadType(String leadType) {
        this.leadType = leadType;
    }
}
