package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BannerInfo;

public class NoCardResponseInfoBean {

    private AddCardShowCashierStamp addCardShowCashierStamp;
    private String addCardTipsLabel;
    private NoCardAddCardInfo noCardAddCardInfo;
    private NoCardBankInfo noCardBankInfo;
    private NoCardIdInfo noCardIdInfo;
    private UnfreezeInfo unfreezeInfo;
    private String jumpNoCardAddCard;
    private BannerInfo bannerInfo;
    private String inputTips;

    public AddCardShowCashierStamp getAddCardShowCashierStamp() {
        return addCardShowCashierStamp;
    }

    public void setAddCardShowCashierStamp(AddCardShowCashierStamp addCardShowCashierStamp) {
        this.addCardShowCashierStamp = addCardShowCashierStamp;
    }

    public String getAddCardTipsLabel() {
        return addCardTipsLabel;
    }

    public void setAddCardTipsLabel(String addCardTipsLabel) {
        this.addCardTipsLabel = addCardTipsLabel;
    }

    public NoCardAddCardInfo getNoCardAddCardInfo() {
        return noCardAddCardInfo;
    }

    public void setNoCardAddCardInfo(NoCardAddCardInfo noCardAddCardInfo) {
        this.noCardAddCardInfo = noCardAddCardInfo;
    }

    public NoCardBankInfo getNoCardBankInfo() {
        return noCardBankInfo;
    }

    public void setNoCardBankInfo(NoCardBankInfo noCardBankInfo) {
        this.noCardBankInfo = noCardBankInfo;
    }

    public NoCardIdInfo getNoCardIdInfo() {
        return noCardIdInfo;
    }

    public void setNoCardIdInfo(NoCardIdInfo noCardIdInfo) {
        this.noCardIdInfo = noCardIdInfo;
    }

    public UnfreezeInfo getUnfreezeInfo() {
        return unfreezeInfo;
    }

    public void setUnfreezeInfo(UnfreezeInfo unfreezeInfo) {
        this.unfreezeInfo = unfreezeInfo;
    }

    public String getJumpNoCardAddCard() {
        return jumpNoCardAddCard;
    }

    public void setJumpNoCardAddCard(String jumpNoCardAddCard) {
        this.jumpNoCardAddCard = jumpNoCardAddCard;
    }

    public BannerInfo getBannerInfo() {
        return bannerInfo;
    }

    public void setBannerInfo(BannerInfo bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    public String getInputTips() {
        return inputTips;
    }

    public void setInputTips(String inputTips) {
        this.inputTips = inputTips;
    }
}
