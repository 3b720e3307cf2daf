package com.mivaro.mobile.paysdk.pay.cashierpay.model;

public class LoanPayMentInfo {

    private String loanPayWhiteToken;
    private String explainAbateMsg;
    private String explainUrl;
    private String applyUrl;

    public String getLoanPayWhiteToken() {
        return loanPayWhiteToken;
    }

    public void setLoanPayWhiteToken(String loanPayWhiteToken) {
        this.loanPayWhiteToken = loanPayWhiteToken;
    }

    public String getExplainAbateMsg() {
        return explainAbateMsg;
    }

    public void setExplainAbateMsg(String explainAbateMsg) {
        this.explainAbateMsg = explainAbateMsg;
    }

    public String getExplainUrl() {
        return explainUrl;
    }

    public void setExplainUrl(String explainUrl) {
        this.explainUrl = explainUrl;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }
}
