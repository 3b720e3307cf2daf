/*
 * Holds one element of the "daysStatis" array, two strings, a long and an int, which setProperties
 * fills from the keys of the same names through GetJsonAttributeUtil.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.model;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import org.json.JSONObject;

public class CollectMoneyHistoryMonthItem {

    public String dayTime;
    /**
     * Kept as a string, while the year item's monthNum is an int.
     */
    public String dayNum;
    public long dayAmount;
    /**
     * Read straight from the JSON; this class does not compute it.
     */
    public int viewType;

    public CollectMoneyHistoryMonthItem(JSONObject json){
        setProperties(json);
    }

    public long getDayAmount() {
        return dayAmount;
    }

    public String getDayNum() {
        return dayNum;
    }

    public String getDayTime() {
        return dayTime;
    }

    public int getViewType() {
        return viewType;
    }

    public void setDayAmount(long dayAmount) {
        this.dayAmount = dayAmount;
    }

    public void setDayNum(String dayNum) {
        this.dayNum = dayNum;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

    public void setProperties(JSONObject json){
        dayTime = GetJsonAttributeUtil.getString(json,"dayTime");
        dayNum = GetJsonAttributeUtil.getString(json,"dayNum");
        dayAmount = GetJsonAttributeUtil.getLong(json,"dayAmount");
        viewType = GetJsonAttributeUtil.getInt(json,"viewType");
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
