package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.PayLeadInfo;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;


import com.mivaro.mobile.paysdk.pay.cashierpay.model.pay.OriginaPricePayElement;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SingleClickPayLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;

public class QuickPaymentResponse {

    private String checkCvv2OrExpDateTips;
    private boolean needCvv2;
    private boolean needExpDate;
    private String needPayAgain;
    private String promotionFailTips;
    private String jotPayTip;
    private String jotPayAgreement;
    private PayLeadInfo leadInfo;
    private String payOrderId;
    private String uuid;
    private String finalPayAmount;
    private SingleClickPayNewLeadInfo singleClickPayLeadInfo;
    private String paySuccessUrl;
    private UnfreezeInfo unfreezeInfo;
    private boolean needCsiAntiFraudAndFace;
    private String csiAntiFraudAndFaceMsg;
    private ValidateFaceElement validateFaceElement;
    private OriginaPricePayElement originaPricePayElement;
    private boolean needCsiAntiFraud;
    private String csiAntiFraudMsg;
    private boolean needPaySms;
    private String completeUserInfoSwitch;
    private boolean bindSmsSwitch;
    private String salesDesc;
    private boolean leadJotPay;

    public String getCheckCvv2OrExpDateTips() {
        return checkCvv2OrExpDateTips;
    }

    public void setCheckCvv2OrExpDateTips(String checkCvv2OrExpDateTips) {
        this.checkCvv2OrExpDateTips = checkCvv2OrExpDateTips;
    }

    public boolean isNeedCvv2() {
        return needCvv2;
    }

    public void setNeedCvv2(boolean needCvv2) {
        this.needCvv2 = needCvv2;
    }

    public boolean isNeedExpDate() {
        return needExpDate;
    }

    public void setNeedExpDate(boolean needExpDate) {
        this.needExpDate = needExpDate;
    }

    public String getNeedPayAgain() {
        return needPayAgain;
    }

    public void setNeedPayAgain(String needPayAgain) {
        this.needPayAgain = needPayAgain;
    }

    public String getPromotionFailTips() {
        return promotionFailTips;
    }

    public void setPromotionFailTips(String promotionFailTips) {
        this.promotionFailTips = promotionFailTips;
    }

    public String getJotPayTip() {
        return jotPayTip;
    }

    public void setJotPayTip(String jotPayTip) {
        this.jotPayTip = jotPayTip;
    }

    public String getJotPayAgreement() {
        return jotPayAgreement;
    }

    public void setJotPayAgreement(String jotPayAgreement) {
        this.jotPayAgreement = jotPayAgreement;
    }

    public PayLeadInfo getLeadInfo() {
        return leadInfo;
    }

    public void setLeadInfo(PayLeadInfo leadInfo) {
        this.leadInfo = leadInfo;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public SingleClickPayNewLeadInfo getSingleClickPayLeadInfo() {
        return singleClickPayLeadInfo;
    }

    public void setSingleClickPayLeadInfo(SingleClickPayNewLeadInfo singleClickPayLeadInfo) {
        this.singleClickPayLeadInfo = singleClickPayLeadInfo;
    }

    public String getPaySuccessUrl() {
        return paySuccessUrl;
    }

    public void setPaySuccessUrl(String paySuccessUrl) {
        this.paySuccessUrl = paySuccessUrl;
    }

    public UnfreezeInfo getUnfreezeInfo() {
        return unfreezeInfo;
    }

    public void setUnfreezeInfo(UnfreezeInfo unfreezeInfo) {
        this.unfreezeInfo = unfreezeInfo;
    }

    public boolean isNeedCsiAntiFraudAndFace() {
        return needCsiAntiFraudAndFace;
    }

    public void setNeedCsiAntiFraudAndFace(boolean needCsiAntiFraudAndFace) {
        this.needCsiAntiFraudAndFace = needCsiAntiFraudAndFace;
    }

    public String getCsiAntiFraudAndFaceMsg() {
        return csiAntiFraudAndFaceMsg;
    }

    public void setCsiAntiFraudAndFaceMsg(String csiAntiFraudAndFaceMsg) {
        this.csiAntiFraudAndFaceMsg = csiAntiFraudAndFaceMsg;
    }

    public ValidateFaceElement getValidateFaceElement() {
        return validateFaceElement;
    }

    public void setValidateFaceElement(ValidateFaceElement validateFaceElement) {
        this.validateFaceElement = validateFaceElement;
    }

    public OriginaPricePayElement getOriginaPricePayElement() {
        return originaPricePayElement;
    }

    public void setOriginaPricePayElement(OriginaPricePayElement originaPricePayElement) {
        this.originaPricePayElement = originaPricePayElement;
    }

    public boolean isNeedCsiAntiFraud() {
        return needCsiAntiFraud;
    }

    public void setNeedCsiAntiFraud(boolean needCsiAntiFraud) {
        this.needCsiAntiFraud = needCsiAntiFraud;
    }

    public String getCsiAntiFraudMsg() {
        return csiAntiFraudMsg;
    }

    public void setCsiAntiFraudMsg(String csiAntiFraudMsg) {
        this.csiAntiFraudMsg = csiAntiFraudMsg;
    }

    public boolean isNeedPaySms() {
        return needPaySms;
    }

    public void setNeedPaySms(boolean needPaySms) {
        this.needPaySms = needPaySms;
    }

    public String getCompleteUserInfoSwitch() {
        return completeUserInfoSwitch;
    }

    public void setCompleteUserInfoSwitch(String completeUserInfoSwitch) {
        this.completeUserInfoSwitch = completeUserInfoSwitch;
    }

    public boolean isBindSmsSwitch() {
        return bindSmsSwitch;
    }

    public void setBindSmsSwitch(boolean bindSmsSwitch) {
        this.bindSmsSwitch = bindSmsSwitch;
    }

    public String getSalesDesc() {
        return salesDesc;
    }

    public void setSalesDesc(String salesDesc) {
        this.salesDesc = salesDesc;
    }

    public boolean isLeadJotPay() {
        return leadJotPay;
    }

    public void setLeadJotPay(boolean leadJotPay) {
        this.leadJotPay = leadJotPay;
    }
}
