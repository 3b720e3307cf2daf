/*
 * Parses a switch response into a map from each element's functionKey to the list of
 * ModuleSwitchBean entries in its switch array. That map is then stored in ModuleSwitchCache.
 * Unlike the flat collection, entries keep their array order and are kept even when they have no
 * key.
 */
package com.mivaro.mobile.epa.switchmodule.model;

import com.mivaro.mobile.epa.kits.utils.GetJsonAttributeUtil;
import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.switchmodule.cache.ModuleSwitchCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModuleSwitchGroupCollection {
    public String responseCode;
    public String responseMsg;
    public Map<String, List<ModuleSwitchBean>> groups;

    public ModuleSwitchGroupCollection(JSONObject object) {
        try {
            parse(object);
        } catch (JSONException e) {
            LogUtils.logException(e);
        }

    }


    public String getResponseCode() {
        return responseCode;
    }

    public Map<String, List<ModuleSwitchBean>> getGroups() {
        return groups;
    }

    public final void parse(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        // groups is created before the responseData check, so a non-null input always yields a
        // non-null map, which is empty when responseData is missing.
        groups = new HashMap<>();
        responseCode = jsonObject.optString("responseCode");
        responseMsg = jsonObject.optString("responseMsg");

        JSONArray responseData = GetJsonAttributeUtil.getJSONArray(jsonObject, "responseData");
        if (responseData != null) {
            String functionKey = "";
            for (int i = 0; i < responseData.length(); i++) {
                JSONObject jsonObjectData = responseData.optJSONObject(i);
                List<ModuleSwitchBean> mData = new ArrayList<>();
                if (jsonObjectData != null) {
                    JSONArray array = GetJsonAttributeUtil.getJSONArray(jsonObjectData, "switch");

                    // optString yields an empty string when an element has no functionKey, so such
                    // a group is stored under the empty key.
                    functionKey = jsonObjectData.optString("functionKey");
                    if (array != null) {
                        for (int i2 = 0; i2 < array.length(); i2++) {
                            // optJSONObject returns null for an element that is not an object; the
                            // bean then keeps all its fields null but is still added to the list.
                            JSONObject jsonObject2 = array.optJSONObject(i2);
                            final ModuleSwitchBean bean = new ModuleSwitchBean(jsonObject2);
                            mData.add(bean);
                        }
                    }
                }
                // When two elements share a functionKey, the later list replaces the earlier one
                // rather than merging with it.
                groups.put(functionKey, mData);
            }
            ModuleSwitchCache.putModuleSwitchBeans(groups);
        } else {
            LogUtils.e("ModuleSwitchCollection", "responseData is null");
        }

    }


    public String getResponseMsg() {
        return responseMsg;
    }


}
