/*
 * Holds fee and quota figures from one JSON response, copied as strings by parse; the constructor
 * calls parse, so the JSON object must be non-null.
 */
package com.mivaro.epa_plugin.assets.info;

import org.json.JSONObject;

public class FeeInfo {
    public String poundageAmount;
    public String payAmount;
    public String usedQuota;
    public String actualAmount;
    public String poundageType;
    public String usedBaseQuota;
    public String usedRigthsQuota;
    public String noticeContent;
    public String availableQuota;  //可用配额

    public FeeInfo(JSONObject resp){
        parse(resp);
    }

    /**
     * optString gives an empty string for any missing key, and calling parse again overwrites
     * every field.
     */
    public void parse(JSONObject item){
        poundageAmount = item.optString("poundageAmount");
        payAmount = item.optString("payAmount");
        usedQuota = item.optString("usedQuota");
        actualAmount = item.optString("actualAmount");
        poundageType = item.optString("poundageType");
        usedBaseQuota = item.optString("usedBaseQuota");
        usedRigthsQuota = item.optString("usedRigthsQuota");
        noticeContent = item.optString("noticeContent");
        availableQuota = item.optString("availableQuota");
    }
}
