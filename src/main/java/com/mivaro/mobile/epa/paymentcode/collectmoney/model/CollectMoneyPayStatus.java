/*
 * Parses a status response that carries two arrays, "payings" and "transferSuccs", turning each
 * into a list of CollectMoneyPayStatusItem with the same loop. Response fields, version and
 * success included, are kept as strings exactly as the helper returns them. The constructor calls
 * setProperties. Calling it again reloads the scalars and replaces each list only if its array is
 * present.
 */
package com.mivaro.mobile.epa.paymentcode.collectmoney.model;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectMoneyPayStatus {

    public String responseCode;
    public String responseMsg;
    public String responseMsgType;
    public String version;
    /**
     * Kept as the text of the "success" key; nothing here converts it to a boolean.
     */
    public String success;
    /**
     * Both lists share one item type; which list an item lands in depends only on the array it
     * came from.
     */
    public List<CollectMoneyPayStatusItem> payings;
    public List<CollectMoneyPayStatusItem> transferSuccs;

    public CollectMoneyPayStatus(JSONObject json){
        setProperties(json);
    }

    public List<CollectMoneyPayStatusItem> getPayings() {
        return payings;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public String getResponseMsgType() {
        return responseMsgType;
    }

    public String getSuccess() {
        return success;
    }

    public List<CollectMoneyPayStatusItem> getTransferSuccs() {
        return transferSuccs;
    }

    public String getVersion() {
        return version;
    }

    public void setPayings(List<CollectMoneyPayStatusItem> payings) {
        this.payings = payings;
    }

    public void setProperties(JSONObject json){
        responseCode = GetJsonAttributeUtil.getString(json,"responseCode");
        responseMsg = GetJsonAttributeUtil.getString(json,"responseMsg");
        responseMsgType = GetJsonAttributeUtil.getString(json,"responseMsgType");
        version = GetJsonAttributeUtil.getString(json,"version");
        success = GetJsonAttributeUtil.getString(json,"success");

        // Holds a JSONArray despite the name. If the helper returns null, payings keeps its
        // previous value.
        JSONArray payingsObj = GetJsonAttributeUtil.getJSONArray(json,"payings");
        if(payingsObj != null){
            payings = new ArrayList<>();
            for(int i=0;i<payingsObj.length();i++){
                try {
                    JSONObject payingObj = payingsObj.getJSONObject(i);
                    CollectMoneyPayStatusItem item = new CollectMoneyPayStatusItem(payingObj);
                    payings.add(item);
                } catch (JSONException e) {
                    // A non-object element is logged and skipped and the loop goes on, so one bad
                    // entry among four gives three items.
                    e.printStackTrace();
                }
            }
        }
        // Parsed independently of payings, so a missing or bad "payings" array does not stop this
        // list from loading.
        JSONArray transferSuccObj = GetJsonAttributeUtil.getJSONArray(json,"transferSuccs");
        if(transferSuccObj != null){
            // A fresh list on each call, so a reload replaces entries rather than appending to
            // them.
            transferSuccs = new ArrayList<>();
            for(int i=0;i<transferSuccObj.length();i++){
                try {
                    JSONObject transferSuccItem = transferSuccObj.getJSONObject(i);
                    CollectMoneyPayStatusItem item = new CollectMoneyPayStatusItem(transferSuccItem);
                    transferSuccs.add(item);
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

    public void setResponseMsgType(String responseMsgType) {
        this.responseMsgType = responseMsgType;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setTransferSuccs(List<CollectMoneyPayStatusItem> transferSuccs) {
        this.transferSuccs = transferSuccs;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
