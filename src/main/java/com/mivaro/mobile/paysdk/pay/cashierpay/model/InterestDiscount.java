package com.mivaro.mobile.paysdk.pay.cashierpay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class InterestDiscount implements Parcelable {

    private String activityLable;
    private String activityName;

    public String getActivityLable() {
        return activityLable;
    }

    public void setActivityLable(String activityLable) {
        this.activityLable = activityLable;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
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

    public static final Creator<InterestDiscount> CREATOR = new Creator<InterestDiscount>() {
        @Override
        public InterestDiscount createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), InterestDiscount.class);
        }

        @Override
        public InterestDiscount[] newArray(int size) {
            return new InterestDiscount[size];
        }
    };
}
