/*
 * Carries a total discount amount string and a list of SalesModeBean entries through a Parcel.
 * CREATOR hands reading to the Parcel constructor, which must read the fields in the same order
 * writeToParcel writes them.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;

import java.util.ArrayList;

public class EppSalseInfo implements Parcelable {
    /**
     * 总优惠金额
     */
    private String totalAmount;

    private ArrayList<SalesModeBean> salesInfo;

    /**
     * Reads totalAmount first and the list second, matching writeToParcel. The SalesModeBean class
     * loader lets readArrayList rebuild the elements, and a list written as null is read back as
     * null.
     */
    public EppSalseInfo(Parcel in) {
        totalAmount = in.readString();
        salesInfo = in.readArrayList(SalesModeBean.class.getClassLoader());
    }

    public static final Creator<EppSalseInfo> CREATOR = new Creator<EppSalseInfo>() {
        @Override
        public EppSalseInfo createFromParcel(Parcel in) {
            return new EppSalseInfo(in);
        }

        @Override
        public EppSalseInfo[] newArray(int size) {
            return new EppSalseInfo[size];
        }
    };

    public String getTotalAmount() {
        return totalAmount;
    }

    public ArrayList<SalesModeBean> getSalesInfo() {
        return salesInfo;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setSalesInfo(ArrayList<SalesModeBean> salesInfo) {
        this.salesInfo = salesInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalAmount);
        dest.writeList(salesInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public EppSalseInfo() {
    }
}
