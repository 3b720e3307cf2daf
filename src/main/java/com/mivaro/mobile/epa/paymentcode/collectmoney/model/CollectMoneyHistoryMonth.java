/*
 * Parses a month-level JSON response. Response fields and totals come from top-level keys,
 * recordsCount is read as an int, and each object in the "daysStatis" array becomes a
 * CollectMoneyHistoryMonthItem. The constructor calls setProperties, which can also be called
 * later to reload the object from another response. Unlike the day classes, neither this class nor
 * its item implements Serializable.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.model;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectMoneyHistoryMonth {

    public String responseCode;
    public String responseMsg;
    public String dateTime;
    public long transNum;
    public long totalAmount;
    public String iconUrl;
    /**
     * Read from its own key; nothing here ties it to the size of daysStatis.
     */
    public int recordsCount;
    /**
     * Left untouched, null on a new object, when the helper returns null for "daysStatis"; an
     * empty array gives an empty list.
     */
    public List<CollectMoneyHistoryMonthItem> daysStatis;

    public CollectMoneyHistoryMonth(JSONObject json){
        setProperties(json);
    }

    public String getDateTime() {
        return dateTime;
    }

    public List<CollectMoneyHistoryMonthItem> getDaysStatis() {
        return daysStatis;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getRecordsCount() {
        return recordsCount;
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

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setDaysStatis(List<CollectMoneyHistoryMonthItem> daysStatis) {
        this.daysStatis = daysStatis;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Scalar fields are reassigned on every call, but the list is replaced only when an array is
     * returned.
     */
    public void setProperties(JSONObject json){
        responseCode = GetJsonAttributeUtil.getString(json,"responseCode");
        responseMsg = GetJsonAttributeUtil.getString(json,"responseMsg");
        dateTime = GetJsonAttributeUtil.getString(json,"dateTime");
        transNum = GetJsonAttributeUtil.getLong(json,"transNum");
        totalAmount = GetJsonAttributeUtil.getLong(json,"totalAmount");
        iconUrl = GetJsonAttributeUtil.getString(json,"iconUrl");
        recordsCount = GetJsonAttributeUtil.getInt(json,"recordsCount");

        JSONArray daysStatisArray = GetJsonAttributeUtil.getJSONArray(json,"daysStatis");
        if(daysStatisArray != null){
            // Built fresh on each call, so a reload does not mix entries from two responses.
            daysStatis = new ArrayList<>();
            for(int i=0;i<daysStatisArray.length();i++){
                try {
                    JSONObject daysStatisObj = daysStatisArray.getJSONObject(i);
                    CollectMoneyHistoryMonthItem item = new CollectMoneyHistoryMonthItem(daysStatisObj);
                    daysStatis.add(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setRecordsCount(int recordsCount) {
        this.recordsCount = recordsCount;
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
}
