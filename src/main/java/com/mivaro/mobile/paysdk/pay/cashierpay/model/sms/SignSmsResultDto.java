package com.mivaro.mobile.paysdk.pay.cashierpay.model.sms;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.SmsInfo;

public class SignSmsResultDto implements Parcelable {

    private SmsInfo smsInfo;
    private String payOrderId;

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

    public static final Creator<SignSmsResultDto> CREATOR = new Creator<SignSmsResultDto>() {
        @Override
        public SignSmsResultDto createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SignSmsResultDto.class);
        }

        @Override
        public SignSmsResultDto[] newArray(int size) {
            return new SignSmsResultDto[size];
        }
    };
}
