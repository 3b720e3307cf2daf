/*
 * Represents one element of a day's "transfers" array, with every field read as a string through
 * GetJsonAttributeUtil, the amount included. getAmount and setAmount convert between that stored
 * text and a long, so callers work with a number while the object keeps the text as received. It
 * is Serializable so it can travel inside CollectMoneyHistoryDay's list.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.model;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class CollectMoneyHistoryDayItem implements Serializable{

    public String transferNo;
    public String payerUserNo;
    public String payerUserName;
    public String payerHeadPortrait;
    /**
     * Kept as text; read it through getAmount to get a number.
     */
    public String amount;
    public String payTime;
    public String remark;

    public CollectMoneyHistoryDayItem(JSONObject json){
        setProperties(json);
    }

    /**
     * Returns 0 for a null field or the literal text "null". Anything else goes to Long.parseLong,
     * so "150" gives 150, while "12.5", "" or " 150" throw NumberFormatException.
     */
    public long getAmount() {
        if(amount ==null || amount.equals("null")) {
            return 0;
        }
        return Long.parseLong(amount);
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayerHeadPortrait() {
        return payerHeadPortrait;
    }

    public String getPayerUserName() {
        return payerUserName;
    }

    public String getPayerUserNo() {
        return payerUserNo;
    }

    public String getRemark() {
        return remark;
    }

    public String getTransferNo() {
        return transferNo;
    }

    /**
     * Stores the decimal text of the number, so setAmount(150) makes the field "150" and getAmount
     * returns 150 again. A negative value keeps its sign, as in "-3".
     */
    public void setAmount(long amount) {
        this.amount = amount + "";
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayerHeadPortrait(String payerHeadPortrait) {
        this.payerHeadPortrait = payerHeadPortrait;
    }

    public void setPayerUserName(String payerUserName) {
        this.payerUserName = payerUserName;
    }

    public void setPayerUserNo(String payerUserNo) {
        this.payerUserNo = payerUserNo;
    }

    /**
     * Overwrites all seven fields on every call with whatever the helper returns for each key.
     */
    public void setProperties(JSONObject json){
        transferNo = GetJsonAttributeUtil.getString(json,"transferNo");
        payerUserNo = GetJsonAttributeUtil.getString(json,"payerUserNo");
        payerUserName = GetJsonAttributeUtil.getString(json,"payerUserName");
        payerHeadPortrait = GetJsonAttributeUtil.getString(json,"payerHeadPortrait");
        amount = GetJsonAttributeUtil.getString(json,"amount");
        payTime = GetJsonAttributeUtil.getString(json,"payTime");
        remark = GetJsonAttributeUtil.getString(json,"remark");
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTransferNo(String transferNo) {
        this.transferNo = transferNo;
    }
}
