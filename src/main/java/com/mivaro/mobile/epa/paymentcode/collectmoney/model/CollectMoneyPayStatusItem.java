/*
 * Holds one entry of either status list. setProperties copies six string fields from the keys of
 * the same names through GetJsonAttributeUtil and overwrites all of them on each call.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.model;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import org.json.JSONObject;

public class CollectMoneyPayStatusItem {

    public String payerUserNo;
    public String payerHeadPortrait;
    public String payerUserName;
    public String payingNo;
    /**
     * Kept and returned as text with no numeric conversion, unlike CollectMoneyHistoryDayItem,
     * whose getAmount parses to a long. Callers must parse it themselves if they need a number.
     */
    public String amount;
    /**
     * Stored as received; this class gives no meaning to its values.
     */
    public String status;

    public CollectMoneyPayStatusItem(JSONObject json){
        setProperties(json);
    }

    public String getAmount() {
        return amount;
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

    public String getPayingNo() {
        return payingNo;
    }

    public String getStatus() {
        return status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public void setPayingNo(String payingNo) {
        this.payingNo = payingNo;
    }

    /**
     * Every field is reassigned on each call, so a reload sets each one to whatever the helper
     * returns for its key, even when that key is absent.
     */
    public void setProperties(JSONObject json){
        payerUserNo = GetJsonAttributeUtil.getString(json,"payerUserNo");
        payerHeadPortrait = GetJsonAttributeUtil.getString(json,"payerHeadPortrait");
        payerUserName = GetJsonAttributeUtil.getString(json,"payerUserName");
        payingNo = GetJsonAttributeUtil.getString(json,"payingNo");
        amount = GetJsonAttributeUtil.getString(json,"amount");
        status = GetJsonAttributeUtil.getString(json,"status");
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
