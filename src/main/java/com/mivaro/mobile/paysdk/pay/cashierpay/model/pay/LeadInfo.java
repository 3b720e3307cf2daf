package com.mivaro.mobile.paysdk.pay.cashierpay.model.pay;

public class LeadInfo {

    private String leadType;
    private String nineElementGuideUrl;

    public String getLeadType() {
        return leadType;
    }

    public void setLeadType(String leadType) {
        this.leadType = leadType;
    }

    public String getNineElementGuideUrl() {
        return nineElementGuideUrl;
    }

    public void setNineElementGuideUrl(String nineElementGuideUrl) {
        this.nineElementGuideUrl = nineElementGuideUrl;
    }
}
