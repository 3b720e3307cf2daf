package com.mivaro.mobile.paysdk.pay.cashierpay.model.assist;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SingleClickPayLeadInfo;

public class PayAssistResponseInfoBean {

    private SingleClickPayLeadInfo singleClickPayLeadInfo;

    public SingleClickPayLeadInfo getSingleClickPayLeadInfo() {
        return singleClickPayLeadInfo;
    }

    public void setSingleClickPayLeadInfo(SingleClickPayLeadInfo singleClickPayLeadInfo) {
        this.singleClickPayLeadInfo = singleClickPayLeadInfo;
    }
}
