package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class SmsInfo implements Parcelable {

    private String hidePhone;
    private boolean sendSmsStatus;
    private String smsValidateType;
    private String smsSessionId;
    private String paySerialNum;

    public String getHidePhone() {
        return hidePhone;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }

    public boolean isSendSmsStatus() {
        return sendSmsStatus;
    }

    public void setSendSmsStatus(boolean sendSmsStatus) {
        this.sendSmsStatus = sendSmsStatus;
    }

    public String getSmsValidateType() {
        return smsValidateType;
    }

    public void setSmsValidateType(String smsValidateType) {
        this.smsValidateType = smsValidateType;
    }

    public String getSmsSessionId() {
        return smsSessionId;
    }

    public void setSmsSessionId(String smsSessionId) {
        this.smsSessionId = smsSessionId;
    }

    public String getPaySerialNum() {
        return paySerialNum;
    }

    public void setPaySerialNum(String paySerialNum) {
        this.paySerialNum = paySerialNum;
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

    public static final Creator<SmsInfo> CREATOR = new Creator<SmsInfo>() {
        @Override
        public SmsInfo createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SmsInfo.class);
        }

        @Override
        public SmsInfo[] newArray(int size) {
            return new SmsInfo[size];
        }
    };
}
