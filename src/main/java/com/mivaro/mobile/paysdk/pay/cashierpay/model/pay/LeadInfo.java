package com.mivaro.mobile.paysdk.pay.cashierpay.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class LeadInfo implements Parcelable {

    private String leadType;
    private String nineElementGuideUrl;

    public String getLeadType() {
        return leadType;
    }

    public void setLeadType(String leadType) {
        this.leadType = leadType;
    }

    public String getNineElementGuideUrl() {
        return nineElementGuideUrl;
    }

    public void setNineElementGuideUrl(String nineElementGuideUrl) {
        this.nineElementGuideUrl = nineElementGuideUrl;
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

    public static final Creator<LeadInfo> CREATOR = new Creator<LeadInfo>() {
        @Override
        public LeadInfo createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), LeadInfo.class);
        }

        @Override
        public LeadInfo[] newArray(int size) {
            return new LeadInfo[size];
        }
    };
}
