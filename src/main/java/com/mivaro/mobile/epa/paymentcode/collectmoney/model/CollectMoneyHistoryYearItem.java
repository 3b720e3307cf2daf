/*
 * Holds one element of the "monthStatis" array: monthTime as text, monthNum as an int and
 * monthAmount as a long, each read by setProperties from the key of the same name.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.model;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import org.json.JSONObject;

public class CollectMoneyHistoryYearItem {

    public String monthTime;
    /**
     * An int, unlike the day item's string dayNum, so the helper's int conversion applies here.
     */
    public int monthNum;
    public long monthAmount;

    public CollectMoneyHistoryYearItem(JSONObject json){
        setProperties(json);
    }

    public long getMonthAmount() {
        return monthAmount;
    }

    public int getMonthNum() {
        return monthNum;
    }

    public String getMonthTime() {
        return monthTime;
    }

    public void setMonthAmount(long monthAmount) {
        this.monthAmount = monthAmount;
    }

    public void setMonthNum(int monthNum) {
        this.monthNum = monthNum;
    }

    public void setMonthTime(String monthTime) {
        this.monthTime = monthTime;
    }

    public void setProperties(JSONObject json){
        monthTime = GetJsonAttributeUtil.getString(json,"monthTime");
        monthNum = GetJsonAttributeUtil.getInt(json,"monthNum");
        monthAmount = GetJsonAttributeUtil.getLong(json,"monthAmount");
    }
}
