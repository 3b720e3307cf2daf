package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class SingleClickPaySmsInfo implements Parcelable {

    private boolean sendSmsStatus;
    private String cyclePayModeKey;
    private String uuidStr;
    private String signature;
    private String signTime;
    private String hidePhone;
    private String smsValidateType;

    public boolean isSendSmsStatus() {
        return sendSmsStatus;
    }

    public void setSendSmsStatus(boolean sendSmsStatus) {
        this.sendSmsStatus = sendSmsStatus;
    }

    public String getCyclePayModeKey() {
        return cyclePayModeKey;
    }

    public void setCyclePayModeKey(String cyclePayModeKey) {
        this.cyclePayModeKey = cyclePayModeKey;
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

    public String getHidePhone() {
        return hidePhone;
    }

    public void setHidePhone(String hidePhone) {
        this.hidePhone = hidePhone;
    }

    public String getSmsValidateType() {
        return smsValidateType;
    }

    public void setSmsValidateType(String smsValidateType) {
        this.smsValidateType = smsValidateType;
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

    public static final Creator<SingleClickPaySmsInfo> CREATOR = new Creator<SingleClickPaySmsInfo>() {
        @Override
        public SingleClickPaySmsInfo createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SingleClickPaySmsInfo.class);
        }

        @Override
        public SingleClickPaySmsInfo[] newArray(int size) {
            return new SingleClickPaySmsInfo[size];
        }
    };
}
