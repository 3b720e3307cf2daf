/*
 * Holds one combined-payment activity entry as eight strings and carries it across Android
 * component boundaries as a Parcelable. writeToParcel and the Parcel constructor are paired: the
 * writer emits the fields in a fixed order, and the constructor reads them back in exactly that
 * order. CREATOR sends unparcelling to that constructor. Amounts and codes stay plain strings, and
 * nothing here parses or checks them.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

public class EppCombPayInfo implements Parcelable {
    /**
     * 活动编码
     */
    private String activityCode;
    /**
     * 活动名称
     */
    private String activityName;
    /**
     * 可用金额
     */
    private String availableAmount;
    /**
     * 活动描述（活动名称：选择付款方式和该活动对应支持的支付方式）
     */
    private String activityDescription;
    /**
     * 付款工具类型
     */
    private String payTypeCode;
    /**
     *付款渠道类型
     */
    private String payChannelCode;
    /**
     * 支付服务商编码
     */
    private String providerCode;
    /**
     *商家机构号
     */
    private String rcsCode;

    /**
     * Builds an empty instance to be filled through the setters; until then every field is null.
     */
    public EppCombPayInfo() {
        super();
    }

    public String getActivityCode() {
        return activityCode;
    }

    public String getActivityDescription() {
        return activityDescription;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getAvailableAmount() {
        return availableAmount;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public String getPayTypeCode() {
        return payTypeCode;
    }

    public String getProviderCode() {
        return providerCode;
    }

    public String getRcsCode() {
        return rcsCode;
    }

    public void setActivityCode(String activityCode) {
        this.activityCode = activityCode;
    }

    public void setActivityDescription(String activityDescription) {
        this.activityDescription = activityDescription;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public void setAvailableAmount(String availableAmount) {
        this.availableAmount = availableAmount;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    public void setPayTypeCode(String payTypeCode) {
        this.payTypeCode = payTypeCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public void setRcsCode(String rcsCode) {
        this.rcsCode = rcsCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Writes the channel, type, provider and merchant codes first, then the four activity fields.
     * writeString accepts null, so unset fields come back as null. Any change to this order or to
     * the field set must be copied into the Parcel constructor, or values would land in the wrong
     * fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(payChannelCode);
        dest.writeString(payTypeCode);
        dest.writeString(providerCode);
        dest.writeString(rcsCode);
        dest.writeString(activityCode);
        dest.writeString(activityName);
        dest.writeString(availableAmount);
        dest.writeString(activityDescription);
    }

    public static final Creator<EppCombPayInfo> CREATOR = new Creator<EppCombPayInfo>() {
        @Override
        public EppCombPayInfo createFromParcel(Parcel in) {
            return new EppCombPayInfo(in);
        }

        @Override
        public EppCombPayInfo[] newArray(int size) {
            return new EppCombPayInfo[size];
        }
    };

    /**
     * Reads the eight strings in the order writeToParcel wrote them. For example, the third string
     * read is providerCode because it was the third one written. Reading in any other order would
     * shift every later field.
     */
    public EppCombPayInfo(Parcel in) {
        this.payChannelCode = in.readString();
        this.payTypeCode = in.readString();
        this.providerCode = in.readString();
        this.rcsCode = in.readString();
        this.activityCode = in.readString();
        this.activityName = in.readString();
        this.availableAmount = in.readString();
        this.activityDescription = in.readString();

    }
}
