/*
 * Parses a response whose responseData is a single object holding a switch array. Each array
 * element becomes a SwitchBean, and those with a non-empty key go into a map keyed by moduleKey.
 * Unlike the other collections, it writes nothing to the cache.
 */
package com.mivaro.mobile.epa.switchmodule.model;

import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.switchmodule.connector.SwitchDate;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchDateCollection {

    public String responseCode;
    public String responseMsg;
    public JSONObject responseData;

    public Map<String, SwitchDate> switchMap;

    public SwitchDateCollection(JSONObject object) {
        try {
            parse(object);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

    }


    /**
     * Returns a fresh empty map when parsing found no switch array, so callers need no null check;
     * anything added to that empty map is not kept.
     */
    public Map<String, SwitchDate> getSwitchMap() {
        return switchMap == null ? new HashMap<>() : switchMap;
    }

    public final void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        responseCode = jsonObject.optString("responseCode");
        responseMsg = jsonObject.optString("responseMsg");
        responseData = GetJsonAttributeUtil.getJSONObject(jsonObject, "responseData");
        JSONArray array = GetJsonAttributeUtil.getJSONArray(responseData, "switch");
        // A null array leaves switchMap null, and getSwitchMap covers that case.
        if (array != null) {
            int length = array.length();
            switchMap = new HashMap<>();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject1 = array.optJSONObject(i);
                SwitchDate data = new SwitchBean(jsonObject1);
                // Entries with no k key are skipped, and for a repeated key the last entry wins.
                if (!TextUtils.isEmpty(data.getModuleKey())) {
                    switchMap.put(data.getModuleKey(), data);
                }
            }
        }

    }




}
