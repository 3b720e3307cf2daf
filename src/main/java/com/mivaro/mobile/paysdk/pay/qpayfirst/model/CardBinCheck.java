package com.mivaro.mobile.paysdk.pay.qpayfirst.model;

import java.util.ArrayList;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.creditpay.InstallmentItem;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.Promotion;
import com.mivaro.mobile.paysdk.pay.cashierpay.model.UnfreezeInfo;

public class CardBinCheck implements Parcelable {

    private boolean supportQuickPayInstallment;
    private String cardType;
    private String bankName;
    private String cardTypeCn;
    private String bankIconUrl;
    private Promotion promotion;
    private String needSnbDeal;
    private String snbDealDefault;
    private DealInfo snbDealInfo;
    private DealInfo entrustProtocolInfo;
    private DealInfo singlePayDealInfo;
    private DealInfo dealInfo;
    private String payTypeCode;
    private String rcsCode;
    private String payChannelCode;
    private String providerCode;
    private List<BankSignInfo> bankPropertyInfoList;
    private boolean readOnly;
    private String bankCardTips;
    private String finalPayAmount;
    private boolean hasPromotion;
    private ArrayList<InstallmentItem> installmentInfos;
    private String bankPhoneLink;
    private String disclaimer;
    private UnfreezeInfo unfreezeInfo;
    private String signTypeFlag;
    private String guideSignDoc;
    private String increaseLimitDoc;
    private String activityNameTemp;
    private String activityDetailTemp;
    private String cardNo;

    public boolean isSupportQuickPayInstallment() {
        return supportQuickPayInstallment;
    }

    public void setSupportQuickPayInstallment(boolean supportQuickPayInstallment) {
        this.supportQuickPayInstallment = supportQuickPayInstallment;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardTypeCn() {
        return cardTypeCn;
    }

    public void setCardTypeCn(String cardTypeCn) {
        this.cardTypeCn = cardTypeCn;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    public void setBankIconUrl(String bankIconUrl) {
        this.bankIconUrl = bankIconUrl;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public String getNeedSnbDeal() {
        return needSnbDeal;
    }

    public void setNeedSnbDeal(String needSnbDeal) {
        this.needSnbDeal = needSnbDeal;
    }

    public String getSnbDealDefault() {
        return snbDealDefault;
    }

    public void setSnbDealDefault(String snbDealDefault) {
        this.snbDealDefault = snbDealDefault;
    }

    public DealInfo getSnbDealInfo() {
        return snbDealInfo;
    }

    public void setSnbDealInfo(DealInfo snbDealInfo) {
        this.snbDealInfo = snbDealInfo;
    }

    public DealInfo getEntrustProtocolInfo() {
        return entrustProtocolInfo;
    }

    public void setEntrustProtocolInfo(DealInfo entrustProtocolInfo) {
        this.entrustProtocolInfo = entrustProtocolInfo;
    }

    public DealInfo getSinglePayDealInfo() {
        return singlePayDealInfo;
    }

    public void setSinglePayDealInfo(DealInfo singlePayDealInfo) {
        this.singlePayDealInfo = singlePayDealInfo;
    }

    public DealInfo getDealInfo() {
        return dealInfo;
    }

    public void setDealInfo(DealInfo dealInfo) {
        this.dealInfo = dealInfo;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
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

    public List<BankSignInfo> getBankPropertyInfoList() {
        return bankPropertyInfoList;
    }

    public void setBankPropertyInfoList(List<BankSignInfo> bankPropertyInfoList) {
        this.bankPropertyInfoList = bankPropertyInfoList;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getBankCardTips() {
        return bankCardTips;
    }

    public void setBankCardTips(String bankCardTips) {
        this.bankCardTips = bankCardTips;
    }

    public String getFinalPayAmount() {
        return finalPayAmount;
    }

    public void setFinalPayAmount(String finalPayAmount) {
        this.finalPayAmount = finalPayAmount;
    }

    public boolean isHasPromotion() {
        return hasPromotion;
    }

    public void setHasPromotion(boolean hasPromotion) {
        this.hasPromotion = hasPromotion;
    }

    public ArrayList<InstallmentItem> getInstallmentInfos() {
        return installmentInfos;
    }

    public void setInstallmentInfos(ArrayList<InstallmentItem> installmentInfos) {
        this.installmentInfos = installmentInfos;
    }

    public String getBankPhoneLink() {
        return bankPhoneLink;
    }

    public void setBankPhoneLink(String bankPhoneLink) {
        this.bankPhoneLink = bankPhoneLink;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public UnfreezeInfo getUnfreezeInfo() {
        return unfreezeInfo;
    }

    public void setUnfreezeInfo(UnfreezeInfo unfreezeInfo) {
        this.unfreezeInfo = unfreezeInfo;
    }

    public String getSignTypeFlag() {
        return signTypeFlag;
    }

    public void setSignTypeFlag(String signTypeFlag) {
        this.signTypeFlag = signTypeFlag;
    }

    public String getGuideSignDoc() {
        return guideSignDoc;
    }

    public void setGuideSignDoc(String guideSignDoc) {
        this.guideSignDoc = guideSignDoc;
    }

    public String getIncreaseLimitDoc() {
        return increaseLimitDoc;
    }

    public void setIncreaseLimitDoc(String increaseLimitDoc) {
        this.increaseLimitDoc = increaseLimitDoc;
    }

    public String getActivityNameTemp() {
        return activityNameTemp;
    }

    public void setActivityNameTemp(String activityNameTemp) {
        this.activityNameTemp = activityNameTemp;
    }

    public String getActivityDetailTemp() {
        return activityDetailTemp;
    }

    public void setActivityDetailTemp(String activityDetailTemp) {
        this.activityDetailTemp = activityDetailTemp;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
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

    public static final Creator<CardBinCheck> CREATOR = new Creator<CardBinCheck>() {
        @Override
        public CardBinCheck createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), CardBinCheck.class);
        }

        @Override
        public CardBinCheck[] newArray(int size) {
            return new CardBinCheck[size];
        }
    };
}
