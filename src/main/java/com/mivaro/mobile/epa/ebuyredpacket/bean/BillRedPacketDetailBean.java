/*
 * Holds one bill detail record, filled either from a JSON object by analyzerJson or from a Parcel
 * by readFromParcel, and written back out by writeToParcel. The parcel round trip works only while
 * writeToParcel and readFromParcel handle the fields in the same order and with the same types.
 * CREATOR and the Parcel constructor both route unparcelling through readFromParcel.
 */
package com.mivaro.mobile.epa.ebuyredpacket.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BillRedPacketDetailBean implements Parcelable {

    public int orderAmount;   //金额
    public String responseMsg;  //错误码信息
    public String tradingPartner;  //交易对手
    public String businessName;   //业务名称
    public String fundFlow;    //资金流向
    public String businessOrderNo; //业务订单号
    public String orderStatus;   //订单状态
    public String responseCode;   //错误码编号
    public String createdTime;    //创建时间
    public String goodsName;      //商品名称
    /**
     * Boxed Boolean, so it stays null until analyzerJson or readFromParcel sets it, and toString
     * then prints "null".
     */
    public Boolean success;       //成功为true,失败为false

    public void analyzerJson(JSONObject alertMsg) throws JSONException {

        // A null object returns at once and leaves every field with its previous value.
        if (null == alertMsg) {
            return;
        }

        // orderAmount changes only when the key is present, so otherwise it keeps its old value (0
        // on a new instance); the fields below are assigned whether or not their key exists.
        if (alertMsg.has("orderAmount")) {
            orderAmount = GetJsonAttributeUtil.getInt(alertMsg,"orderAmount");
        }
        responseMsg = GetJsonAttributeUtil.getString(alertMsg,"responseMsg");
        tradingPartner = GetJsonAttributeUtil.getString(alertMsg,"tradingPartner");
        businessName = GetJsonAttributeUtil.getString(alertMsg,"businessName");
        fundFlow = GetJsonAttributeUtil.getString(alertMsg,"fundFlow");
        businessOrderNo = GetJsonAttributeUtil.getString(alertMsg,"businessOrderNo");
        orderStatus = GetJsonAttributeUtil.getString(alertMsg,"orderStatus");
        responseCode = GetJsonAttributeUtil.getString(alertMsg,"responseCode");
        createdTime = GetJsonAttributeUtil.getString(alertMsg,"createdTime");
        goodsName = GetJsonAttributeUtil.getString(alertMsg,"goodsName");
        success = GetJsonAttributeUtil.getBoolean(alertMsg,"success");
    }


    /**
     * Reads one int, then nine strings, then one byte, matching writeToParcel exactly; reordering
     * or adding a field on only one side shifts every later read.
     */
    public void readFromParcel(Parcel in) {
        orderAmount = in.readInt();
        responseMsg = in.readString();
        tradingPartner = in.readString();
        businessName = in.readString();
        fundFlow = in.readString();
        businessOrderNo = in.readString();
        orderStatus = in.readString();
        responseCode = in.readString();
        createdTime = in.readString();
        goodsName = in.readString();
        // Any nonzero byte becomes true; writeToParcel writes only 1 or 0, so a null success comes
        // back as false rather than null.
        success = in.readByte() != 0;

    }

    @Override
    public String toString() {
        return " orderAmount=" + orderAmount
                + " responseMsg=" + responseMsg
                + " tradingPartner=" + tradingPartner
                + " businessName=" + businessName
                + " fundFlow=" + fundFlow
                + " businessOrderNo=" + businessOrderNo
                + " orderStatus=" + orderStatus
                + " responseCode=" + responseCode
                + " createdTime=" + createdTime
                + " goodsName=" + goodsName
                + " success=" + success+" ";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(orderAmount);
        dest.writeString(responseMsg);
        dest.writeString(tradingPartner);
        dest.writeString(businessName);
        dest.writeString(fundFlow);
        dest.writeString(businessOrderNo);
        dest.writeString(orderStatus);
        dest.writeString(responseCode);
        dest.writeString(createdTime);
        dest.writeString(goodsName);
        // success is written as 0 when it is not set, so it reads back as false.
        dest.writeByte((byte) (Boolean.TRUE.equals(success) ? 1 : 0));
    }

    /**
     * Required by Parcelable; createFromParcel builds the object through the Parcel constructor
     * below.
     */
    public static final Creator<BillRedPacketDetailBean> CREATOR = new Creator<BillRedPacketDetailBean>() {
        @Override
        public BillRedPacketDetailBean createFromParcel(Parcel in) {
            return new BillRedPacketDetailBean(in);
        }

        @Override
        public BillRedPacketDetailBean[] newArray(int size) {
            return new BillRedPacketDetailBean[size];
        }
    };

    /**
     * Delegates so the read order is defined in only one place, readFromParcel.
     */
    public BillRedPacketDetailBean(Parcel in) {
        readFromParcel(in);
    }

    public BillRedPacketDetailBean() {

    }
}
