/*
 * Holds the same two fields as EppSalseInfo, a total discount amount string and a SalesModeBean
 * list, with the same Parcel layout. Instances written by one class can only be read by the same
 * class's CREATOR.
 */
package com.mivaro.mobile.paysdk.pay.cashierpay.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.paysdk.pay.cashierpay.model.SalesModeBean;

import java.util.ArrayList;

public class NewEppSalseInfo implements Parcelable {
    /**
     * 总优惠金额
     */
    private String totalAmount;

    private ArrayList<SalesModeBean> salesInfo;

    /**
     * Reads in the order writeToParcel writes: the amount string, then the list. The SalesModeBean
     * class loader is what readArrayList uses to recreate each element.
     */
    public NewEppSalseInfo(Parcel in) {
        totalAmount = in.readString();
        salesInfo = in.readArrayList(SalesModeBean.class.getClassLoader());
    }

    public static final Creator<NewEppSalseInfo> CREATOR = new Creator<NewEppSalseInfo>() {
        @Override
        public NewEppSalseInfo createFromParcel(Parcel in) {
            return new NewEppSalseInfo(in);
        }

        @Override
        public NewEppSalseInfo[] newArray(int size) {
            return new NewEppSalseInfo[size];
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

    public NewEppSalseInfo() {
    }
}
