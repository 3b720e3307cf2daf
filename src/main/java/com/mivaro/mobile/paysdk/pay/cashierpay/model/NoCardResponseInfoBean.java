package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import java.util.ArrayList;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import com.mivaro.mobile.paysdk.pay.qpayfirst.model.BannerInfo;

public class NoCardResponseInfoBean implements Parcelable {

    private AddCardShowCashierStamp addCardShowCashierStamp;
    private String addCardTipsLabel;
    private NoCardAddCardInfo noCardAddCardInfo;
    private ArrayList<NoCardBankInfo> noCardBankInfo;
    private NoCardIdInfo noCardIdInfo;
    private UnfreezeInfo unfreezeInfo;
    private String jumpNoCardAddCard;
    private ArrayList<BannerInfo> bannerInfo;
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

    public ArrayList<NoCardBankInfo> getNoCardBankInfo() {
        return noCardBankInfo;
    }

    public void setNoCardBankInfo(ArrayList<NoCardBankInfo> noCardBankInfo) {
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

    public ArrayList<BannerInfo> getBannerInfo() {
        return bannerInfo;
    }

    public void setBannerInfo(ArrayList<BannerInfo> bannerInfo) {
        this.bannerInfo = bannerInfo;
    }

    public String getInputTips() {
        return inputTips;
    }

    public void setInputTips(String inputTips) {
        this.inputTips = inputTips;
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

    public static final Creator<NoCardResponseInfoBean> CREATOR = new Creator<NoCardResponseInfoBean>() {
        @Override
        public NoCardResponseInfoBean createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), NoCardResponseInfoBean.class);
        }

        @Override
        public NoCardResponseInfoBean[] newArray(int size) {
            return new NoCardResponseInfoBean[size];
        }
    };
}
