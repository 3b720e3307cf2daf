/*
 * Holds one parsed JSON response for a day view. Scalar fields are copied from top-level keys
 * through GetJsonAttributeUtil. Each element of the "transfers" array that is a JSONObject becomes
 * a CollectMoneyHistoryDayItem. The constructor runs setProperties once, so a new object is
 * populated on creation, and the public fields and setters can overwrite any value afterwards.
 * Both this class and its item class implement Serializable, and the parsed list is an ArrayList,
 * so the parsed structure can go through Java serialization.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.model;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectMoneyHistoryDay implements Serializable {

    public String responseCode;
    public String responseMsg;
    public String dateTime;
    public long transNum;
    public long totalAmount;
    public String iconUrl;
    /**
     * If the helper returns null for "transfers", this keeps its earlier value, which is null on a
     * new object; an empty array gives an empty list, not null.
     */
    public List<CollectMoneyHistoryDayItem> transfers;

    public CollectMoneyHistoryDay(JSONObject json){
        setProperties(json);
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public long getTotalAmount() {
        return totalAmount;
    }

    public long getTransNum() {
        return transNum;
    }

    public List<CollectMoneyHistoryDayItem> getTransfers() {
        return transfers;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Can be called again on an existing object to reload it. Every scalar is reassigned, but the
     * list is replaced only when the array is present.
     */
    public void setProperties(JSONObject json){
        responseCode = GetJsonAttributeUtil.getString(json,"responseCode");
        responseMsg = GetJsonAttributeUtil.getString(json,"responseMsg");
        dateTime = GetJsonAttributeUtil.getString(json,"dateTime");
        transNum = GetJsonAttributeUtil.getLong(json,"transNum");
        totalAmount = GetJsonAttributeUtil.getLong(json,"totalAmount");
        iconUrl = GetJsonAttributeUtil.getString(json,"iconUrl");
        JSONArray transfersArray = GetJsonAttributeUtil.getJSONArray(json,"transfers");
        if(transfersArray != null){
            // A fresh list is made on each call, so a reload never appends to items from an
            // earlier parse.
            transfers = new ArrayList<>();
            for(int i=0;i<transfersArray.length();i++){
                try {
                    JSONObject transfersObj = transfersArray.getJSONObject(i);
                    CollectMoneyHistoryDayItem item = new CollectMoneyHistoryDayItem(transfersObj);
                    transfers.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public void setTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTransNum(long transNum) {
        this.transNum = transNum;
    }

    public void setTransfers(List<CollectMoneyHistoryDayItem> transfers) {
        this.transfers = transfers;
    }
}
