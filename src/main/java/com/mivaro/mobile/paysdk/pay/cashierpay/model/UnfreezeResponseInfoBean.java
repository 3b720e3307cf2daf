package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class UnfreezeResponseInfoBean {

    private UnfreezeInfo unfreezeInfo;
    private LeadCompletionInfo leadCompletionInfo;

    public UnfreezeInfo getUnfreezeInfo() {
        return unfreezeInfo;
    }

    public void setUnfreezeInfo(UnfreezeInfo unfreezeInfo) {
        this.unfreezeInfo = unfreezeInfo;
    }

    public LeadCompletionInfo getLeadCompletionInfo() {
        return leadCompletionInfo;
    }

    public void setLeadCompletionInfo(LeadCompletionInfo leadCompletionInfo) {
        this.leadCompletionInfo = leadCompletionInfo;
    }
}
