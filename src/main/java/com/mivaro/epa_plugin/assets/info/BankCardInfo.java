package com.mivaro.epa_plugin.assets.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class BankCardInfo implements Parcelable {

    private String cardStatus;
    private String bankIconUrl;
    private String bankName;
    private String cardNo;
    private String cardType;
    private String quickPayStatus;
    private String bankCode;

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getBankIconUrl() {
        return bankIconUrl;
    }

    public void setBankIconUrl(String bankIconUrl) {
        this.bankIconUrl = bankIconUrl;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getQuickPayStatus() {
        return quickPayStatus;
    }

    public void setQuickPayStatus(String quickPayStatus) {
        this.quickPayStatus = quickPayStatus;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /** Reads the fields of the same names from one entry of the server's card list. */
    public void parse(org.json.JSONObject json) {
        cardStatus = json.optString("cardStatus");
        bankIconUrl = json.optString("bankIconUrl");
        bankName = json.optString("bankName");
        cardNo = json.optString("cardNo");
        cardType = json.optString("cardType");
        quickPayStatus = json.optString("quickPayStatus");
        bankCode = json.optString("bankCode");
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

    public static final Creator<BankCardInfo> CREATOR = new Creator<BankCardInfo>() {
        @Override
        public BankCardInfo createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), BankCardInfo.class);
        }

        @Override
        public BankCardInfo[] newArray(int size) {
            return new BankCardInfo[size];
        }
    };
}
