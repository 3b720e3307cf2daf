package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.recommend.PayRecomChannelInfoBean;

/**
 * A channel's recommended other pay mode: the recommendation flag, and the installment it suggests.
 */
public class AlterPayModeInfo extends PayRecomChannelInfoBean {

    private String installment;

    public String getInstallment() {
        return installment;
    }

    public void setInstallment(String installment) {
        this.installment = installment;
    }
}
