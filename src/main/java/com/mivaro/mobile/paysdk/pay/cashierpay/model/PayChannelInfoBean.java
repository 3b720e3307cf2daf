package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;

/**
 * One pay channel of the cashier. Channels sort usable first, unusable after; the sort is stable, so
 * within each group the server's order stays.
 */
public class PayChannelInfoBean implements Comparable<PayChannelInfoBean> {

    @Override
    public int compareTo(PayChannelInfoBean other) {
        return Boolean.compare(!isUsable, !other.isUsable);
    }

    private String name;
    private String tips;
    private boolean supportInstallments;
    private boolean supportQuickPayInstallment;
    private boolean isUsable;
    private String payTypeCode;
    private boolean isChecked;
    private Promotion promotion;
    private Promotion rxfPromotion;
    private String finalPayAmount;
    private String rcsCode;
    private String payChannelCode;
    private String providerCode;
    private QpayStamp qpayStamp;
    private String payChannelIdx;
    private String rxfPayMoney;
    private boolean overSeaNeedRealAuth;
    private boolean canInstallment;
    private String installments;
    private String highlightTips;
    private String bofNoUseReason;
    private String bofNoUseButton;
    private String payModeRedPointFlag;
    private String bankNotice;
    private String balance;
    private String consumeAmount;
    private String dayLimit;
    private String singleLimit;
    private String installmentsName;
    private String authCode;
    private String rate;
    private String rxfTag;
    private InstallmentItem installmentInfo;
    private String protocolUrl;
    private LoanPayMentInfo loanPayMentInfo;
    private boolean showFlag;
    private String personalLoanProtocol;
    private ProtocolInfo protocolInfo;
    private AlterPayModeInfo alterPayModeInfo;
    private String ifNeedPayPwd;
    private String freePwdDoc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isSupportInstallments() {
        return supportInstallments;
    }

    public void setSupportInstallments(boolean supportInstallments) {
        this.supportInstallments = supportInstallments;
    }

    public boolean isSupportQuickPayInstallment() {
        return supportQuickPayInstallment;
    }

    public void setSupportQuickPayInstallment(boolean supportQuickPayInstallment) {
        this.supportQuickPayInstallment = supportQuickPayInstallment;
    }

    public boolean isIsUsable() {
        return isUsable;
    }

    public void setIsUsable(boolean isUsable) {
        this.isUsable = isUsable;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public boolean isIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public Promotion getRxfPromotion() {
        return rxfPromotion;
    }

    public void setRxfPromotion(Promotion rxfPromotion) {
        this.rxfPromotion = rxfPromotion;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public String getRcsCode() {
        return rcsCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public QpayStamp getQpayStamp() {
        return qpayStamp;
    }

    public void setQpayStamp(QpayStamp qpayStamp) {
        this.qpayStamp = qpayStamp;
    }

    public String getPayChannelIdx() {
        return payChannelIdx;
    }

    public void setPayChannelIdx(String payChannelIdx) {
        this.payChannelIdx = payChannelIdx;
    }

    public String getRxfPayMoney() {
        return rxfPayMoney;
    }

    public void setRxfPayMoney(String rxfPayMoney) {
        this.rxfPayMoney = rxfPayMoney;
    }

    public boolean isOverSeaNeedRealAuth() {
        return overSeaNeedRealAuth;
    }

    public void setOverSeaNeedRealAuth(boolean overSeaNeedRealAuth) {
        this.overSeaNeedRealAuth = overSeaNeedRealAuth;
    }

    public boolean isCanInstallment() {
        return canInstallment;
    }

    public void setCanInstallment(boolean canInstallment) {
        this.canInstallment = canInstallment;
    }

    public String getInstallments() {
        return installments;
    }

    public void setInstallments(String installments) {
        this.installments = installments;
    }

    public String getHighlightTips() {
        return highlightTips;
    }

    public void setHighlightTips(String highlightTips) {
        this.highlightTips = highlightTips;
    }

    public String getBofNoUseReason() {
        return bofNoUseReason;
    }

    public void setBofNoUseReason(String bofNoUseReason) {
        this.bofNoUseReason = bofNoUseReason;
    }

    public String getBofNoUseButton() {
        return bofNoUseButton;
    }

    public void setBofNoUseButton(String bofNoUseButton) {
        this.bofNoUseButton = bofNoUseButton;
    }

    public String getPayModeRedPointFlag() {
        return payModeRedPointFlag;
    }

    public void setPayModeRedPointFlag(String payModeRedPointFlag) {
        this.payModeRedPointFlag = payModeRedPointFlag;
    }

    public String getBankNotice() {
        return bankNotice;
    }

    public void setBankNotice(String bankNotice) {
        this.bankNotice = bankNotice;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getConsumeAmount() {
        return consumeAmount;
    }

    public void setConsumeAmount(String consumeAmount) {
        this.consumeAmount = consumeAmount;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }

    public String getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(String singleLimit) {
        this.singleLimit = singleLimit;
    }

    public String getInstallmentsName() {
        return installmentsName;
    }

    public void setInstallmentsName(String installmentsName) {
        this.installmentsName = installmentsName;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getRxfTag() {
        return rxfTag;
    }

    public void setRxfTag(String rxfTag) {
        this.rxfTag = rxfTag;
    }

    public InstallmentItem getInstallmentInfo() {
        return installmentInfo;
    }

    public void setInstallmentInfo(InstallmentItem installmentInfo) {
        this.installmentInfo = installmentInfo;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public LoanPayMentInfo getLoanPayMentInfo() {
        return loanPayMentInfo;
    }

    public void setLoanPayMentInfo(LoanPayMentInfo loanPayMentInfo) {
        this.loanPayMentInfo = loanPayMentInfo;
    }

    public boolean isShowFlag() {
        return showFlag;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public String getPersonalLoanProtocol() {
        return personalLoanProtocol;
    }

    public void setPersonalLoanProtocol(String personalLoanProtocol) {
        this.personalLoanProtocol = personalLoanProtocol;
    }

    public ProtocolInfo getProtocolInfo() {
        return protocolInfo;
    }

    public void setProtocolInfo(ProtocolInfo protocolInfo) {
        this.protocolInfo = protocolInfo;
    }

    public AlterPayModeInfo getAlterPayModeInfo() {
        return alterPayModeInfo;
    }

    public void setAlterPayModeInfo(AlterPayModeInfo alterPayModeInfo) {
        this.alterPayModeInfo = alterPayModeInfo;
    }

    public String getIfNeedPayPwd() {
        return ifNeedPayPwd;
    }

    public void setIfNeedPayPwd(String ifNeedPayPwd) {
        this.ifNeedPayPwd = ifNeedPayPwd;
    }

    public String getFreePwdDoc() {
        return freePwdDoc;
    }

    public void setFreePwdDoc(String freePwdDoc) {
        this.freePwdDoc = freePwdDoc;
    }
}
