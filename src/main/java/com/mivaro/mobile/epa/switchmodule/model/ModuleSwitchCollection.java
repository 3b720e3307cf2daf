/*
 * Parses a switch response into a code, a message, the raw responseData array and one map of
 * switch entries keyed by moduleKey. Each element of responseData may carry a switch array, and
 * each object in it becomes a ModuleSwitchBean. The entries of all elements are flattened into the
 * single map, which is then handed to ModuleSwitchCache.
 */
package com.mivaro.mobile.epa.switchmodule.model;

import android.text.TextUtils;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.switchmodule.cache.ModuleSwitchCache;
import com.mivaro.mobile.epa.switchmodule.connector.SwitchData;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleSwitchCollection {
    public String responseCode;
    public String responseMsg;
    public JSONArray responseData;

    /**
     * Stays null when the input is null or responseData is missing; otherwise each parse creates a
     * new map.
     */
    public Map<String, SwitchData> switchMap;

    public ModuleSwitchCollection(JSONObject object) {
        try {
            parse(object);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

    }


    public String getResponseCode() {
        return responseCode;
    }

    public JSONArray getResponseData() {
        return responseData;
    }

    /**
     * A null object returns early, leaving all fields null and writing nothing to the cache.
     */
    public final void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        responseCode = jsonObject.optString("responseCode");
        responseMsg = jsonObject.optString("responseMsg");
        responseData = GetJsonAttributeUtil.getJSONArray(jsonObject, "responseData");
        if (responseData != null) {
            switchMap = new HashMap<>();
            for (int i = 0; i < responseData.length(); i++) {
                JSONObject jsonObjectData = responseData.optJSONObject(i);
                if (jsonObjectData != null) {
                    JSONArray array = GetJsonAttributeUtil.getJSONArray(jsonObjectData, "switch");
                    if (array != null) {
                        for (int i2 = 0; i2 < array.length(); i2++) {
                            JSONObject jsonObject2 = array.optJSONObject(i2);
                            SwitchData data = new ModuleSwitchBean(jsonObject2);
                            // Entries with no k key keep a null key and are skipped. A later entry
                            // with the same key replaces an earlier one, even across elements;
                            // e.g. key A in element 0 and in element 1 leaves the entry from
                            // element 1.
                            if (!TextUtils.isEmpty(data.getModuleKey())) {
                                switchMap.put(data.getModuleKey(), data);
                            }
                        }
                    }
                }
            }
            // The cache is written whenever responseData exists, even when the resulting map is
            // empty.
            ModuleSwitchCache.putLegacySwitchData(switchMap);
        } else {
            LogUtils.e("ModuleSwitchCollection", "responseData is null");
        }

    }


    public String getResponseMsg() {
        return responseMsg;
    }


}
