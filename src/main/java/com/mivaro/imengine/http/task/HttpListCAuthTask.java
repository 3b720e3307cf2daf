/*
 * Fetches the current user's permissions and company settings for the mobile client and returns
 * them in a ListCAuthEntity. On code 0, parse copies the top-level auths object into a map of
 * strings and companySetting into a map of integers. On any other code it maps the code to a
 * localized message and passes the raw reply to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.ListCAuthEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询用户权限
 *
 */
public class HttpListCAuthTask extends BaseHttpTask<ListCAuthEntity> {

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        String terminalType = "mobile";
        // dcType is always "mobile".
        params.put("dcType", terminalType);

        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LIST_CAUTH;
    }

    @Override
    public ListCAuthEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        ListCAuthEntity entity = new ListCAuthEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE and so takes the error branch.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code == 0) {
            // Both objects are read from the top level of the reply, not from data; either may be
            // absent, in which case its map is left unset.
            JSONObject jsonObjectAuth = jsonObject.optJSONObject("auths");
            if (jsonObjectAuth != null) {
                HashMap<String, String> map = new HashMap<>();
                Iterator<String> keys = jsonObjectAuth.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Every auth value is stored as text through optString, so numbers and
                    // booleans become their string form.
                    map.put(key, jsonObjectAuth.optString(key));
                }
                entity.setAuths(map);
            }
            jsonObjectAuth = jsonObject.optJSONObject("companySetting");
            if (jsonObjectAuth != null) {
                HashMap<String, Integer> map = new HashMap<>();
                Iterator<String> keys = jsonObjectAuth.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object object = jsonObjectAuth.opt(key);
                    // Only integer and boolean values are kept, with booleans stored as 1 or 0;
                    // for example {"a":true,"b":3,"c":"x"} becomes {a=1, b=3}, and c is dropped.
                    if (object instanceof Integer) {
                        map.put(key, (Integer) object);
                    } else if (object instanceof Boolean) {
                        map.put(key, ((Boolean) object) ? 1 : 0);
                    }
                }
                entity.setCompanySettings(map);
            }

        } else {
            // Codes 10001, 10002 and 99999 get specific messages; any other non-zero code,
            // including the Integer.MIN_VALUE given for a missing code, falls back to
            // http_error_unknow.
            int errorMessage = R.string.http_error_unknow;
            switch (code) {
                case 10001:
                    // 参数错误
                    errorMessage = R.string.invalid_parameters;
                    break;
                case 10002:
                    errorMessage = R.string.illegal_user;
                    break;
                case 99999:
                    errorMessage = R.string.server_internal_error;
                    break;
                default:
                    break;
            }
            entity.setMessage(ProtocolEngine.getContext().getString(errorMessage));
            reportException(responseString);
        }

        return entity;
    }
}
