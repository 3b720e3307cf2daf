package com.mivaro.mobile.paysdk.pay.cashierpay.model.pay;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class PayLeadInfo implements Parcelable {

    private String nineElementGuideUrl;
    private String leadType;

    public String getNineElementGuideUrl() {
        return nineElementGuideUrl;
    }

    public void setNineElementGuideUrl(String nineElementGuideUrl) {
        this.nineElementGuideUrl = nineElementGuideUrl;
    }

    public String getLeadType() {
        return leadType;
    }

    public void setLeadType(String leadType) {
        this.leadType = leadType;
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

    public static final Creator<PayLeadInfo> CREATOR = new Creator<PayLeadInfo>() {
        @Override
        public PayLeadInfo createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), PayLeadInfo.class);
        }

        @Override
        public PayLeadInfo[] newArray(int size) {
            return new PayLeadInfo[size];
        }
    };
}
