/*
 * Carries a recommended-coupon result, made of a total discount amount string and a list of coupon
 * entries, through a Parcel. CREATOR, the Parcel constructor and writeToParcel all keep the same
 * two-field order.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 推荐用券bean
 */
public class EppCouponsInfo implements Parcelable {
    /**
     * 总优惠金额
     */
    private String totalAmount;

    /**
     * 卡券详细信息
     */
    private ArrayList<VirtualTicketBean> couponsInfo;

    /**
     * Reads totalAmount and then the list, matching writeToParcel. VirtualTicketBean's class
     * loader is passed so the list elements can be rebuilt. A list written as null comes back as
     * null.
     */
    public EppCouponsInfo(Parcel in) {
        totalAmount = in.readString();
        couponsInfo = in.readArrayList(VirtualTicketBean.class.getClassLoader());
    }

    public static final Creator<EppCouponsInfo> CREATOR = new Creator<EppCouponsInfo>() {
        @Override
        public EppCouponsInfo createFromParcel(Parcel in) {
            return new EppCouponsInfo(in);
        }

        @Override
        public EppCouponsInfo[] newArray(int size) {
            return new EppCouponsInfo[size];
        }
    };

    public ArrayList<VirtualTicketBean> getCouponsInfo() {
        return couponsInfo;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setCouponsInfo(ArrayList<VirtualTicketBean> couponsInfo) {
        this.couponsInfo = couponsInfo;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalAmount);
        // writeList handles a null list, so an unset couponsInfo is read back as null rather than
        // as an empty list.
        dest.writeList(couponsInfo);
    }

    public EppCouponsInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
