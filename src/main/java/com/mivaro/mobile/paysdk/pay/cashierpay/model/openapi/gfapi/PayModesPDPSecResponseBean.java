package com.mivaro.mobile.paysdk.pay.cashierpay.model.openapi.gfapi;

import java.util.ArrayList;

public class PayModesPDPSecResponseBean {

    private ArrayList<PayModesPayLabelDetail> payLabelDetails;
    private PayModesMainPayLabelInfo mainPayLabelInfo;

    public ArrayList<PayModesPayLabelDetail> getPayLabelDetails() {
        return payLabelDetails;
    }

    public void setPayLabelDetails(ArrayList<PayModesPayLabelDetail> payLabelDetails) {
        this.payLabelDetails = payLabelDetails;
    }

    public PayModesMainPayLabelInfo getMainPayLabelInfo() {
        return mainPayLabelInfo;
    }

    public void setMainPayLabelInfo(PayModesMainPayLabelInfo mainPayLabelInfo) {
        this.mainPayLabelInfo = mainPayLabelInfo;
    }
}
