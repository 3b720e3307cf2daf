package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import com.mivaro.mobile.paysdk.kernel.businessdelegate.model.ValidateFaceElement;

public class SingleClickPayResult implements Parcelable {

    private SingleClickPaySecurity security;
    private SingleClickPayNewLeadInfo singleClickPayLeadInfo;
    private String callCashierType;
    private SingleClickPayFailInfo cyclePayFailInfo;
    private ValidateFaceElement validateFaceElement;
    private SingleClickPaySuccessInfo paySuccessInfo;

    public SingleClickPaySecurity getSecurity() {
        return security;
    }

    public void setSecurity(SingleClickPaySecurity security) {
        this.security = security;
    }

    public SingleClickPayNewLeadInfo getSingleClickPayLeadInfo() {
        return singleClickPayLeadInfo;
    }

    public void setSingleClickPayLeadInfo(SingleClickPayNewLeadInfo singleClickPayLeadInfo) {
        this.singleClickPayLeadInfo = singleClickPayLeadInfo;
    }

    public String getCallCashierType() {
        return callCashierType;
    }

    public void setCallCashierType(String callCashierType) {
        this.callCashierType = callCashierType;
    }

    public SingleClickPayFailInfo getCyclePayFailInfo() {
        return cyclePayFailInfo;
    }

    public void setCyclePayFailInfo(SingleClickPayFailInfo cyclePayFailInfo) {
        this.cyclePayFailInfo = cyclePayFailInfo;
    }

    public ValidateFaceElement getValidateFaceElement() {
        return validateFaceElement;
    }

    public void setValidateFaceElement(ValidateFaceElement validateFaceElement) {
        this.validateFaceElement = validateFaceElement;
    }

    public SingleClickPaySuccessInfo getPaySuccessInfo() {
        return paySuccessInfo;
    }

    public void setPaySuccessInfo(SingleClickPaySuccessInfo paySuccessInfo) {
        this.paySuccessInfo = paySuccessInfo;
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

    public static final Creator<SingleClickPayResult> CREATOR = new Creator<SingleClickPayResult>() {
        @Override
        public SingleClickPayResult createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SingleClickPayResult.class);
        }

        @Override
        public SingleClickPayResult[] newArray(int size) {
            return new SingleClickPayResult[size];
        }
    };
}
