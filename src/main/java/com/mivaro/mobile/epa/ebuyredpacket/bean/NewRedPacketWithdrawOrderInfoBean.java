/*
 * Carries the order details returned by a withdraw check so they can be passed between components
 * as a Parcel. The fields are filled from JSON by setProperties or rebuilt by the Parcel
 * constructor. writeToParcel and that constructor must list the four strings in the same order.
 */
package com.mivaro.mobile.epa.ebuyredpacket.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验返回的 相关信息
 */
public class NewRedPacketWithdrawOrderInfoBean implements Parcelable {

    public String consumeNo;
    public String orderAmount;//订单金额
    public String pwdType;     //老支付密码类型 ，1 简单密码 2 复杂密码
    public String consumeYgValidateId;//校验密码接口验证id

    public NewRedPacketWithdrawOrderInfoBean() {
    }

    /**
     * True only for the exact string "1"; null, "2" or any other value give false.
     */
    public boolean isSimplePwd(){
        if ("1".equals(pwdType)){
            return true;
        }else {
            return false;
        }
    }

    public void setProperties(JSONObject jsonObject) throws JSONException {

        // A null object leaves every field with its previous value.
        if (null == jsonObject) {
            return;
        }

        consumeNo = jsonObject.optString("consumeNo");
        orderAmount = jsonObject.optString("orderAmount");
        pwdType = jsonObject.optString("pwdType");
        consumeYgValidateId = jsonObject.optString("consumeYgValidateId");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(consumeNo);
        dest.writeString(orderAmount);
        dest.writeString(pwdType);
        dest.writeString(consumeYgValidateId);
    }

    /**
     * Declared with the raw Creator type; each created object is built through the Parcel
     * constructor below.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public NewRedPacketWithdrawOrderInfoBean createFromParcel(Parcel in) {
            return new NewRedPacketWithdrawOrderInfoBean(in);
        }

        @Override
        public NewRedPacketWithdrawOrderInfoBean[] newArray(int size) {
            return new NewRedPacketWithdrawOrderInfoBean[size];
        }
    };

    /**
     * Reads consumeNo, orderAmount, pwdType, consumeYgValidateId in that order, which must mirror
     * writeToParcel.
     */
    public NewRedPacketWithdrawOrderInfoBean(Parcel in) {
        consumeNo = in.readString();
        orderAmount = in.readString();
        pwdType = in.readString();
        consumeYgValidateId = in.readString();
    }



}
