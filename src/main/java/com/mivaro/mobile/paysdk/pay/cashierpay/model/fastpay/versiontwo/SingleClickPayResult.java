package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;

public class SingleClickPayResult {

    private SingleClickPaySecurity security;
    private SingleClickPayNewLeadInfo singleClickPayLeadInfo;
    private String callCashierType;
    private CyclePayFailInfo cyclePayFailInfo;
    private ValidateFaceElement validateFaceElement;
    private SingleClickPaySuccessInfo paySuccessInfo;

    public SingleClickPaySecurity getSecurity() {
        return security;
    }

    public void setSecurity(SingleClickPaySecurity security) {
        this.security = security;
    }

    public SingleClickPayNewLeadInfo getSingleClickPayLeadInfo() {
        return singleClickPayLeadInfo;
    }

    public void setSingleClickPayLeadInfo(SingleClickPayNewLeadInfo singleClickPayLeadInfo) {
        this.singleClickPayLeadInfo = singleClickPayLeadInfo;
    }

    public String getCallCashierType() {
        return callCashierType;
    }

    public void setCallCashierType(String callCashierType) {
        this.callCashierType = callCashierType;
    }

    public CyclePayFailInfo getCyclePayFailInfo() {
        return cyclePayFailInfo;
    }

    public void setCyclePayFailInfo(CyclePayFailInfo cyclePayFailInfo) {
        this.cyclePayFailInfo = cyclePayFailInfo;
    }

    public ValidateFaceElement getValidateFaceElement() {
        return validateFaceElement;
    }

    public void setValidateFaceElement(ValidateFaceElement validateFaceElement) {
        this.validateFaceElement = validateFaceElement;
    }

    public SingleClickPaySuccessInfo getPaySuccessInfo() {
        return paySuccessInfo;
    }

    public void setPaySuccessInfo(SingleClickPaySuccessInfo paySuccessInfo) {
        this.paySuccessInfo = paySuccessInfo;
    }
}
