package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class AlterPayModeInfo {

    private String installment;
    private boolean alterPayModeFlag;

    public String getInstallment() {
        return installment;
    }

    public void setInstallment(String installment) {
        this.installment = installment;
    }

    public boolean isAlterPayModeFlag() {
        return alterPayModeFlag;
    }

    public void setAlterPayModeFlag(boolean alterPayModeFlag) {
        this.alterPayModeFlag = alterPayModeFlag;
    }
}
