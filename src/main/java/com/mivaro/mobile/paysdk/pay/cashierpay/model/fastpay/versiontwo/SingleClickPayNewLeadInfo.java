package com.mivaro.mobile.paysdk.pay.cashierpay.model.fastpay.versiontwo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.assist.AssistSecurityInfoBean;

import java.util.List;

public class SingleClickPayNewLeadInfo implements Parcelable {

    private String nineElementGuideUrl;
    private String leadType;
    private String singleClickPaySerialNo;
    private String scpUpdateTips;
    private String scpProtocolName;
    private String scpProtocolUrl;
    private java.util.List<SingleClickPayPrivilegeInfo> scpPrivilegeList;
    private String scpBgPictureUrl;
    private String scpLeadTips;
    private String scpPromotionTips;
    private String scpStayLabel;
    private AssistSecurityInfoBean security;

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

    public String getSingleClickPaySerialNo() {
        return singleClickPaySerialNo;
    }

    public void setSingleClickPaySerialNo(String singleClickPaySerialNo) {
        this.singleClickPaySerialNo = singleClickPaySerialNo;
    }

    public String getScpUpdateTips() {
        return scpUpdateTips;
    }

    public void setScpUpdateTips(String scpUpdateTips) {
        this.scpUpdateTips = scpUpdateTips;
    }

    public String getScpProtocolName() {
        return scpProtocolName;
    }

    public void setScpProtocolName(String scpProtocolName) {
        this.scpProtocolName = scpProtocolName;
    }

    public String getScpProtocolUrl() {
        return scpProtocolUrl;
    }

    public void setScpProtocolUrl(String scpProtocolUrl) {
        this.scpProtocolUrl = scpProtocolUrl;
    }

    public java.util.List<SingleClickPayPrivilegeInfo> getScpPrivilegeList() {
        return scpPrivilegeList;
    }

    public void setScpPrivilegeList(java.util.List<SingleClickPayPrivilegeInfo> scpPrivilegeList) {
        this.scpPrivilegeList = scpPrivilegeList;
    }

    public String getScpBgPictureUrl() {
        return scpBgPictureUrl;
    }

    public void setScpBgPictureUrl(String scpBgPictureUrl) {
        this.scpBgPictureUrl = scpBgPictureUrl;
    }

    public String getScpLeadTips() {
        return scpLeadTips;
    }

    public void setScpLeadTips(String scpLeadTips) {
        this.scpLeadTips = scpLeadTips;
    }

    public String getScpPromotionTips() {
        return scpPromotionTips;
    }

    public void setScpPromotionTips(String scpPromotionTips) {
        this.scpPromotionTips = scpPromotionTips;
    }

    public String getScpStayLabel() {
        return scpStayLabel;
    }

    public void setScpStayLabel(String scpStayLabel) {
        this.scpStayLabel = scpStayLabel;
    }

    public AssistSecurityInfoBean getSecurity() {
        return security;
    }

    public void setSecurity(AssistSecurityInfoBean security) {
        this.security = security;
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

    public static final Creator<SingleClickPayNewLeadInfo> CREATOR = new Creator<SingleClickPayNewLeadInfo>() {
        @Override
        public SingleClickPayNewLeadInfo createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SingleClickPayNewLeadInfo.class);
        }

        @Override
        public SingleClickPayNewLeadInfo[] newArray(int size) {
            return new SingleClickPayNewLeadInfo[size];
        }
    };
}
