/*
 * Stores the organization list as a JSON string under the "gallery_adapter_data" key of the
 * account SharedPreferences and rebuilds it on read. putData serializes the list with orgs2String
 * and writes it with apply(), which saves to disk asynchronously. getData parses the stored string
 * back through getOrg. On both sides an empty value stands for an empty list, so getData returns a
 * new empty list rather than null.
 */
package com.mivaro.snmessenger.organize;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.UserOrganizeEntity;
import com.mivaro.imengine.sharedprefs.SharedPreferencesManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryStone {
    private static final String TAG = GalleryStone.class.getSimpleName();
    public static List<UserOrganizeEntity> getData() {
        List<UserOrganizeEntity> orgs = new ArrayList<>();
        SharedPreferences sp = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext());
        String orgJson = sp.getString("gallery_adapter_data", "");

        if (!TextUtils.isEmpty(orgJson)) {
            try {
                JSONObject obj = new JSONObject(orgJson);
                // 判断json对象中是否包含组织列表
                if (obj.has("orgs")) {
                    JSONArray arrOrg = obj.getJSONArray("orgs");
                    LogX.d("getData() ---- arrOrg=", arrOrg.toString());
                    // If a JSONException is thrown partway through, the loop stops and the
                    // entities already added are still returned.
                    for (int i = 0; i < arrOrg.length(); i++) {
                        orgs.add(getOrg((JSONObject) arrOrg.get(i)));
                    }
                }
            } catch (JSONException e) {
                LogX.e(TAG, e);
            }
        }

        return orgs;
    }

    private static UserOrganizeEntity getOrg(JSONObject obj) {
        UserOrganizeEntity getOrg = new UserOrganizeEntity();
        // optString yields an empty string for an absent key, so parentName, which orgs2String
        // does not write, reads back as "".
        getOrg.setId(obj.optString("orgId"));
        getOrg.setOrgName(obj.optString("orgName"));
        getOrg.setParentId(obj.optString("parentId"));
        getOrg.setParentName(obj.optString("parentName"));
        getOrg.setCompanyCode(obj.optString("companyCode"));
        return getOrg;
    }

    private static String orgs2String(List<UserOrganizeEntity> orgs) {
        // Null and empty lists are both stored as "", which getData treats as having no data.
        if (orgs == null || orgs.isEmpty()) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        sb.append("{\"orgs\":[");
        int cntOfOrg = orgs.size();
        for (int i = 0; i < cntOfOrg; i++) {
            UserOrganizeEntity org = orgs.get(i);
            sb.append("{");

            // String.valueOf turns a null field into the text "null", which is then quoted, so a
            // null id reads back as the string "null". JSONObject.quote escapes quotes and
            // backslashes in the values.
            sb.append("\"orgId\":").append(JSONObject.quote(String.valueOf(org.getId()))).append(",");
            sb.append("\"orgName\":").append(JSONObject.quote(String.valueOf(org.getOrgName()))).append(",");
            sb.append("\"parentId\":").append(JSONObject.quote(String.valueOf(org.getParentId()))).append(",");
            sb.append("\"companyCode\":").append(JSONObject.quote(String.valueOf(org.getCompanyCode())));

            sb.append("}");
            // Commas go only between objects, so two orgs give {"orgs":[{...},{...}]}.
            if (i != cntOfOrg - 1) {
                sb.append(",");
            }
        }
        sb.append("]}");

        LogX.d(TAG, "orgs2String() ---- " + sb.toString());
        return sb.toString();
    }

    public static void putData(List<UserOrganizeEntity> data) {
        SharedPreferences.Editor editor = SharedPreferencesManager.getAccountSharedPreferences(SnApp.getAppContext()).edit();
        editor.putString("gallery_adapter_data", orgs2String(data)).apply();
    }
}
