/*
 * Fetches an access URL for the item identified by requestId. parse returns null for an empty or
 * unparseable body. Otherwise it returns a GetAccessUrlEntity with the code, adds accessUrl from
 * the data object on code 0, and reports the raw JSON on any other code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetAccessUrlEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取访问链接接口
 */
public class HttpGetAccessUrlTask extends BaseHttpTask<GetAccessUrlEntity> {

    public String requestId;

    public HttpGetAccessUrlTask(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("requestId", requestId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_ACCESS_URL;
    }

    @Override
    public GetAccessUrlEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(json);
        if (jsonObject == null) {
            return null;
        }

        GetAccessUrlEntity entity = new GetAccessUrlEntity();

        // A missing code reads as Integer.MIN_VALUE and so takes the reporting branch.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = jsonObject.optJSONObject("data");
            // When a successful reply has no data object, accessUrl stays unset instead of
            // failing. When data exists but lacks accessUrl, optString stores an empty string.
            if (data != null) {
                entity.setAccessUrl(data.optString("accessUrl"));
            }
        } else {
            reportException(json);
        }

        return entity;
    }
}
