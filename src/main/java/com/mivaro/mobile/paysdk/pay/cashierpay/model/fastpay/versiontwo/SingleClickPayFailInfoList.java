package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class SingleClickPayFailInfoList implements Parcelable {

    private String cyclePayFailChannel;
    private String cyclePayFaiDesc;

    public String getCyclePayFailChannel() {
        return cyclePayFailChannel;
    }

    public void setCyclePayFailChannel(String cyclePayFailChannel) {
        this.cyclePayFailChannel = cyclePayFailChannel;
    }

    public String getCyclePayFaiDesc() {
        return cyclePayFaiDesc;
    }

    public void setCyclePayFaiDesc(String cyclePayFaiDesc) {
        this.cyclePayFaiDesc = cyclePayFaiDesc;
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

    public static final Creator<SingleClickPayFailInfoList> CREATOR = new Creator<SingleClickPayFailInfoList>() {
        @Override
        public SingleClickPayFailInfoList createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SingleClickPayFailInfoList.class);
        }

        @Override
        public SingleClickPayFailInfoList[] newArray(int size) {
            return new SingleClickPayFailInfoList[size];
        }
    };
}
