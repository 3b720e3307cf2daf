/*
 * Asks which open API interface names apply to an app id and domain, and returns them as a list of
 * strings in GetClientOpenApiListEntity. parse stores the code and errorMsg on every reply it can
 * read, then on code 0 takes the names from data.dataList. It returns null only for an empty or
 * unparseable body. A missing data object, a missing list or an empty list each return the entity
 * without a name list. Non-zero codes are reported with the raw body.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetClientOpenApiListEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetClientOpenApiListTask extends BaseHttpTask<GetClientOpenApiListEntity>{
    /**
     * These fields are not final, so a change made after construction but before
     * generateParameters runs is what gets sent.
     */
    public String appId;
    public String domain;

    public HttpGetClientOpenApiListTask(String appId, String domain) {
        this.appId = appId;
        this.domain = domain;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_CLIENT_OPEN_API_LIST;
    }

    @Override
    public Map<String, String> generateParameters() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appId", appId);
        params.put("domain", domain);
        return params;
    }

    @Override
    public GetClientOpenApiListEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) return null;

        JSONObject root = parseJsonObject(responseStr);
        if (root == null) return null;

        GetClientOpenApiListEntity rspEntity = new GetClientOpenApiListEntity();
        int statusCode = root.optInt("code", Integer.MIN_VALUE);
        rspEntity.setCode(statusCode);
        // errorMsg is read whatever the code is, and it is empty when absent.
        String errorMsg = root.optString("errorMsg");
        rspEntity.setErrorMessage(errorMsg);
        if (statusCode == 0) {
            JSONObject dataObj = root.optJSONObject("data");
            if (dataObj == null) return rspEntity;

            JSONArray arr = dataObj.optJSONArray("dataList");
            // An empty array is treated like a missing one, so the name list stays unset instead
            // of becoming an empty list.
            if (arr == null || arr.length() == 0) {
                return rspEntity;
            }
            ArrayList<String> interfaceNameList = new ArrayList<String>();

            for(int i = 0; i < arr.length(); i++) {
                // Each element is turned into text and added, with none skipped, so a numeric
                // entry 5 becomes "5".
                String interfaceName = arr.optString(i);
                interfaceNameList.add(interfaceName);
            }

            rspEntity.setInterfaceNameList(interfaceNameList);
        } else {
            reportException(responseStr);
        }

        return rspEntity;
    }
}
