/*
 * Collects the red packets the user received, along with the total amount and the total record
 * count from the server. setProperties fills the object from one reply. addItemList appends a
 * further page of items, and reset clears the totals and empties the list before a fresh load.
 */
package com.mivaro.mobile.epa.redpacket.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我领到的红包列表
 *
 *
 */
public class MyReceiveRedPacketsBean {
    public String responseCode = "";
    public String responseMsg = "";
    public String totalAmount = "0.00";
    /**
     * Null until setProperties or addItemList creates it, so getList can return null.
     */
    public List<MyReceiveRedPacketsItem> itemList;
    public int totalRecords = 0;//历史领取列表总条数

    /**
     * 历史领取列表总条数
     */
    public int getTotalRecords() {
        return totalRecords;
    }

    /**
     * 历史领取列表总条数
     */
    public void setTotalRecords(int totalRecord) {
        this.totalRecords = totalRecord;
    }

    /**
     * 获取列表数据
     */
    public List<MyReceiveRedPacketsItem> getList() {
        return itemList;
    }

    /**
     * 获取总领取金额
     */
    public String getTotalAmount() {
        return totalAmount;
    }

    /**
     * 设置总领取金额
     */
    public void setTotalAmount(String amount) {
        this.totalAmount = amount;

    }

    /**
     * 添加列表数据
     */
    public void addItemList(List<MyReceiveRedPacketsItem> items) {
        // Null or empty input is ignored, so itemList is not created for it.
        if (items == null || items.size() == 0) {
            return;
        }
        if (itemList == null) {
            itemList = new ArrayList<MyReceiveRedPacketsItem>();
        }
        itemList.addAll(items);
    }

    /**
     * 重置数据
     */
    public void reset() {
        // The list object is kept and only emptied, so a reference taken earlier from getList also
        // sees the reset.
        totalAmount = "0.00";
        totalRecords = 0;
        if (itemList != null) {
            itemList.clear();
        }
    }


    /**
     * 设置数据
     */
    public void setProperties(JSONObject json) throws JSONException {
        // optString and optInt turn missing keys into "" and 0. So a reply without totalAmount
        // replaces the "0.00" default with "".
        LogUtils.e("MyReceiveRedPacketsBean", "setProperties json = " + json.toString());
        responseCode = json.optString("responseCode");
        responseMsg = json.optString("responseMsg");
        totalAmount = json.optString("totalAmount");
        totalRecords = json.optInt("totalRecordSize"); //历史领取列表总条数
        // The list is replaced only when totalRecordSize is above 0 and hbRecords is a non-empty
        // array. Otherwise the previous itemList stays; for example, totalRecordSize 0 leaves
        // earlier items in place.
        if (totalRecords > 0) {
            if (json.has("hbRecords")) {
                JSONArray array = json.optJSONArray("hbRecords");
                if (array != null && array.length() > 0) {
                    itemList = new ArrayList<MyReceiveRedPacketsItem>();
                    for (int i = 0, len = array.length(); i < len; i++) {
                        // optJSONObject gives null for an entry that is not a JSON object, and
                        // such entries are skipped, so the list can be shorter than the array.
                        JSONObject obj = array.optJSONObject(i);
                        if (obj != null) {
                            MyReceiveRedPacketsItem item = new MyReceiveRedPacketsItem(obj);
                            itemList.add(item);
                        }
                    }
                }
            }
        }
    }
}
