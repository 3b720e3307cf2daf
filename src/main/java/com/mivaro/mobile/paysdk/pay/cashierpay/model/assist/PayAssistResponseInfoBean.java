package com.mivaro.mobile.paysdk.pay.cashierpay.model.assist;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo.SingleClickPayNewLeadInfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SingleClickPayLeadInfo;

public class PayAssistResponseInfoBean implements Parcelable {

    private SingleClickPayNewLeadInfo singleClickPayLeadInfo;

    public SingleClickPayNewLeadInfo getSingleClickPayLeadInfo() {
        return singleClickPayLeadInfo;
    }

    public void setSingleClickPayLeadInfo(SingleClickPayNewLeadInfo singleClickPayLeadInfo) {
        this.singleClickPayLeadInfo = singleClickPayLeadInfo;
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

    public static final Creator<PayAssistResponseInfoBean> CREATOR = new Creator<PayAssistResponseInfoBean>() {
        @Override
        public PayAssistResponseInfoBean createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), PayAssistResponseInfoBean.class);
        }

        @Override
        public PayAssistResponseInfoBean[] newArray(int size) {
            return new PayAssistResponseInfoBean[size];
        }
    };
}
