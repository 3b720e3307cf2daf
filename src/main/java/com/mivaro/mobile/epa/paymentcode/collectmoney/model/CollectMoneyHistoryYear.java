/*
 * Parses a year-level JSON response into response fields, totals and a list of
 * CollectMoneyHistoryYearItem built from the "monthStatis" array. The constructor delegates to
 * setProperties, which can also be called later on the same object to reload it. Parsing follows
 * the same pattern as the month class, but there is no recordsCount field.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.model;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectMoneyHistoryYear {

    public String responseCode;
    public String responseMsg;
    public String dateTime;
    public long transNum;
    public long totalAmount;
    public String iconUrl;
    /**
     * Stays as it was, null for a new object, if the helper returns null for "monthStatis".
     */
    public List<CollectMoneyHistoryYearItem> monthStatis;

    public CollectMoneyHistoryYear(JSONObject json){
        setProperties(json);
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public List<CollectMoneyHistoryYearItem> getMonthStatis() {
        return monthStatis;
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

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMonthStatis(List<CollectMoneyHistoryYearItem> monthStatis) {
        this.monthStatis = monthStatis;
    }

    /**
     * All six scalar fields are overwritten on each call; monthStatis is replaced only when the
     * array is present.
     */
    public void setProperties(JSONObject json){
        responseCode = GetJsonAttributeUtil.getString(json,"responseCode");
        responseMsg = GetJsonAttributeUtil.getString(json,"responseMsg");
        dateTime = GetJsonAttributeUtil.getString(json,"dateTime");
        transNum = GetJsonAttributeUtil.getLong(json,"transNum");
        totalAmount = GetJsonAttributeUtil.getLong(json,"totalAmount");
        iconUrl = GetJsonAttributeUtil.getString(json,"iconUrl");

        JSONArray monthStatisArray = GetJsonAttributeUtil.getJSONArray(json,"monthStatis");
        if(monthStatisArray != null){
            // A new list is made on each call, so repeated parsing never accumulates months.
            monthStatis = new ArrayList<>();

            for(int i=0;i<monthStatisArray.length();i++){
                try {
                    JSONObject monthStatisObj = monthStatisArray.getJSONObject(i);
                    CollectMoneyHistoryYearItem item = new CollectMoneyHistoryYearItem(monthStatisObj);
                    monthStatis.add(item);
                } catch (JSONException e) {
                    // An element that is not a JSON object is logged and skipped, with no
                    // placeholder left in its place. A twelve-element array with one bad entry
                    // yields eleven items, and later indexes shift down by one.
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
}
