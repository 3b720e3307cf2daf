package com.mivaro.mobile.paysdk.pay.cashierpay.model.pay;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SmsInfo;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SingleClickPayLeadInfo;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;
import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;

public class PaymentResponse implements Parcelable {

    private SmsInfo smsInfo;
    private String payOrderId;
    private String smsType;
    private boolean payFailGoSms;
    private String uuidStr;
    private String signature;
    private String signTime;
    private boolean needPaySms;
    private UnfreezeInfo unfreezeInfo;
    private boolean needCsiAntiFraudAndFace;
    private String csiAntiFraudAndFaceMsg;
    private ValidateFaceElement validateFaceElement;
    private boolean switchPayModeNoPwd;
    private String switchPayModePrompt;
    private String payModeTips;
    private boolean needSms;
    private String paySuccessUrl;
    private OriginaPricePayElement originaPricePayElement;
    private String needSecondSignPay;
    private String needSecondSignPayMsg;
    private boolean needCsiAntiFraud;
    private String needPayAgain;
    private String promotionFailTips;
    private String payFailGoPayType;
    private boolean needCvv2;
    private boolean needExpDate;
    private boolean needCert;
    private boolean payFailGoCert;
    private java.util.ArrayList<com.mivaro.mobile.paysdk.pay.cashierpay.model.PayModeCertBean> payMode;
    private String payModeKey;
    private String certInstallMsg;
    private PayLeadInfo leadInfo;
    private boolean bindSmsSwitch;
    private SingleClickPayNewLeadInfo singleClickPayLeadInfo;
    private String uuid;
    private String finalPayAmount;
    private boolean leadJotPay;
    private String jotPayTip;
    private String jotPayAgreement;
    private boolean leadFingerprint;
    private String csiAntiFraudMsg;
    private String checkCvv2OrExpDateTips;
    private String payFailGoPayMsg;
    private String payFailGoPayButton;
    private String payFailGoPayPromotionMsg;
    private String payFailGoPayAmount;
    private String payFailGoPaySinglePayChannel;
    private String payFailGoPaySinglePayType;
    private String payFailGoPaySubType;
    private String payFailGoPaySubtitle;
    private String protocolProCopy;
    private String protocolTitle;
    private String protocolLink;
    private String payFailGoPayOtherPay;

    public SmsInfo getSmsInfo() {
        return smsInfo;
    }

    public void setSmsInfo(SmsInfo smsInfo) {
        this.smsInfo = smsInfo;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getSmsType() {
        return smsType;
    }

    public void setSmsType(String smsType) {
        this.smsType = smsType;
    }

    public boolean isPayFailGoSms() {
        return payFailGoSms;
    }

    public void setPayFailGoSms(boolean payFailGoSms) {
        this.payFailGoSms = payFailGoSms;
    }

    public String getUuidStr() {
        return uuidStr;
    }

    public void setUuidStr(String uuidStr) {
        this.uuidStr = uuidStr;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getSignTime() {
        return signTime;
    }

    public void setSignTime(String signTime) {
        this.signTime = signTime;
    }

    public boolean isNeedPaySms() {
        return needPaySms;
    }

    public void setNeedPaySms(boolean needPaySms) {
        this.needPaySms = needPaySms;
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

    public boolean isSwitchPayModeNoPwd() {
        return switchPayModeNoPwd;
    }

    public void setSwitchPayModeNoPwd(boolean switchPayModeNoPwd) {
        this.switchPayModeNoPwd = switchPayModeNoPwd;
    }

    public String getSwitchPayModePrompt() {
        return switchPayModePrompt;
    }

    public void setSwitchPayModePrompt(String switchPayModePrompt) {
        this.switchPayModePrompt = switchPayModePrompt;
    }

    public String getPayModeTips() {
        return payModeTips;
    }

    public void setPayModeTips(String payModeTips) {
        this.payModeTips = payModeTips;
    }

    public boolean isNeedSms() {
        return needSms;
    }

    public void setNeedSms(boolean needSms) {
        this.needSms = needSms;
    }

    public String getPaySuccessUrl() {
        return paySuccessUrl;
    }

    public void setPaySuccessUrl(String paySuccessUrl) {
        this.paySuccessUrl = paySuccessUrl;
    }

    public OriginaPricePayElement getOriginaPricePayElement() {
        return originaPricePayElement;
    }

    public void setOriginaPricePayElement(OriginaPricePayElement originaPricePayElement) {
        this.originaPricePayElement = originaPricePayElement;
    }

    public String getNeedSecondSignPay() {
        return needSecondSignPay;
    }

    public void setNeedSecondSignPay(String needSecondSignPay) {
        this.needSecondSignPay = needSecondSignPay;
    }

    public String getNeedSecondSignPayMsg() {
        return needSecondSignPayMsg;
    }

    public void setNeedSecondSignPayMsg(String needSecondSignPayMsg) {
        this.needSecondSignPayMsg = needSecondSignPayMsg;
    }

    public boolean isNeedCsiAntiFraud() {
        return needCsiAntiFraud;
    }

    public void setNeedCsiAntiFraud(boolean needCsiAntiFraud) {
        this.needCsiAntiFraud = needCsiAntiFraud;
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

    public String getPayFailGoPayType() {
        return payFailGoPayType;
    }

    public void setPayFailGoPayType(String payFailGoPayType) {
        this.payFailGoPayType = payFailGoPayType;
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

    public boolean isNeedCert() {
        return needCert;
    }

    public void setNeedCert(boolean needCert) {
        this.needCert = needCert;
    }

    public boolean isPayFailGoCert() {
        return payFailGoCert;
    }

    public void setPayFailGoCert(boolean payFailGoCert) {
        this.payFailGoCert = payFailGoCert;
    }

    public java.util.ArrayList<com.mivaro.mobile.paysdk.pay.cashierpay.model.PayModeCertBean> getPayMode() {
        return payMode;
    }

    public void setPayMode(java.util.ArrayList<com.mivaro.mobile.paysdk.pay.cashierpay.model.PayModeCertBean> payMode) {
        this.payMode = payMode;
    }

    public String getPayModeKey() {
        return payModeKey;
    }

    public void setPayModeKey(String payModeKey) {
        this.payModeKey = payModeKey;
    }

    public String getCertInstallMsg() {
        return certInstallMsg;
    }

    public void setCertInstallMsg(String certInstallMsg) {
        this.certInstallMsg = certInstallMsg;
    }

    public PayLeadInfo getLeadInfo() {
        return leadInfo;
    }

    public void setLeadInfo(PayLeadInfo leadInfo) {
        this.leadInfo = leadInfo;
    }

    public boolean isBindSmsSwitch() {
        return bindSmsSwitch;
    }

    public void setBindSmsSwitch(boolean bindSmsSwitch) {
        this.bindSmsSwitch = bindSmsSwitch;
    }

    public SingleClickPayNewLeadInfo getSingleClickPayLeadInfo() {
        return singleClickPayLeadInfo;
    }

    public void setSingleClickPayLeadInfo(SingleClickPayNewLeadInfo singleClickPayLeadInfo) {
        this.singleClickPayLeadInfo = singleClickPayLeadInfo;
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

    public boolean isLeadJotPay() {
        return leadJotPay;
    }

    public void setLeadJotPay(boolean leadJotPay) {
        this.leadJotPay = leadJotPay;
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

    public boolean isLeadFingerprint() {
        return leadFingerprint;
    }

    public void setLeadFingerprint(boolean leadFingerprint) {
        this.leadFingerprint = leadFingerprint;
    }

    public String getCsiAntiFraudMsg() {
        return csiAntiFraudMsg;
    }

    public void setCsiAntiFraudMsg(String csiAntiFraudMsg) {
        this.csiAntiFraudMsg = csiAntiFraudMsg;
    }

    public String getCheckCvv2OrExpDateTips() {
        return checkCvv2OrExpDateTips;
    }

    public void setCheckCvv2OrExpDateTips(String checkCvv2OrExpDateTips) {
        this.checkCvv2OrExpDateTips = checkCvv2OrExpDateTips;
    }

    public String getPayFailGoPayMsg() {
        return payFailGoPayMsg;
    }

    public void setPayFailGoPayMsg(String payFailGoPayMsg) {
        this.payFailGoPayMsg = payFailGoPayMsg;
    }

    public String getPayFailGoPayButton() {
        return payFailGoPayButton;
    }

    public void setPayFailGoPayButton(String payFailGoPayButton) {
        this.payFailGoPayButton = payFailGoPayButton;
    }

    public String getPayFailGoPayPromotionMsg() {
        return payFailGoPayPromotionMsg;
    }

    public void setPayFailGoPayPromotionMsg(String payFailGoPayPromotionMsg) {
        this.payFailGoPayPromotionMsg = payFailGoPayPromotionMsg;
    }

    public String getPayFailGoPayAmount() {
        return payFailGoPayAmount;
    }

    public void setPayFailGoPayAmount(String payFailGoPayAmount) {
        this.payFailGoPayAmount = payFailGoPayAmount;
    }

    public String getPayFailGoPaySinglePayChannel() {
        return payFailGoPaySinglePayChannel;
    }

    public void setPayFailGoPaySinglePayChannel(String payFailGoPaySinglePayChannel) {
        this.payFailGoPaySinglePayChannel = payFailGoPaySinglePayChannel;
    }

    public String getPayFailGoPaySinglePayType() {
        return payFailGoPaySinglePayType;
    }

    public void setPayFailGoPaySinglePayType(String payFailGoPaySinglePayType) {
        this.payFailGoPaySinglePayType = payFailGoPaySinglePayType;
    }

    public String getPayFailGoPaySubType() {
        return payFailGoPaySubType;
    }

    public void setPayFailGoPaySubType(String payFailGoPaySubType) {
        this.payFailGoPaySubType = payFailGoPaySubType;
    }

    public String getPayFailGoPaySubtitle() {
        return payFailGoPaySubtitle;
    }

    public void setPayFailGoPaySubtitle(String payFailGoPaySubtitle) {
        this.payFailGoPaySubtitle = payFailGoPaySubtitle;
    }

    public String getProtocolProCopy() {
        return protocolProCopy;
    }

    public void setProtocolProCopy(String protocolProCopy) {
        this.protocolProCopy = protocolProCopy;
    }

    public String getProtocolTitle() {
        return protocolTitle;
    }

    public void setProtocolTitle(String protocolTitle) {
        this.protocolTitle = protocolTitle;
    }

    public String getProtocolLink() {
        return protocolLink;
    }

    public void setProtocolLink(String protocolLink) {
        this.protocolLink = protocolLink;
    }

    public String getPayFailGoPayOtherPay() {
        return payFailGoPayOtherPay;
    }

    public void setPayFailGoPayOtherPay(String payFailGoPayOtherPay) {
        this.payFailGoPayOtherPay = payFailGoPayOtherPay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelled as its JSON, the form the server sends it in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<PaymentResponse> CREATOR = new Creator<PaymentResponse>() {
        @Override
        public PaymentResponse createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), PaymentResponse.class);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };
}
