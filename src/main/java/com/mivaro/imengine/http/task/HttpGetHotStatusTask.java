/*
 * Requests a page of hot status posts and returns them as DynamicStateBx items in a
 * GetHotStatusEntity. The request sends offset, count and the forum flag. parse returns null for
 * an empty body or when parseJsonObject yields null. Otherwise it copies the code and desc first,
 * so both are present on success and on failure. A non-zero code goes to reportException, and code
 * 0 fills the status list from data.statuses.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetHotStatusEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取热门动态
 *
 */
public class HttpGetHotStatusTask extends BaseHttpTask<GetHotStatusEntity> {
    public int offset;
    public int count;
    public boolean isForum;

    public HttpGetHotStatusTask(int offset,int count,boolean isForum) {
        this.offset=offset;
        this.count=count;
        this.isForum=isForum;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("offset", String.valueOf(offset));
        params.put("count", String.valueOf(count));
        // withComments is always sent as "true", and no field controls it.
        params.put("withComments", "true");
        // String.valueOf renders the flag as "true" or "false".
        params.put("isForum", String.valueOf(isForum));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_HOT_STATUS;
    }

    @Override
    public GetHotStatusEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseStr);
        if (json == null) {
            return null;
        }
        GetHotStatusEntity entity = new GetHotStatusEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE and is therefore reported.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // optString yields an empty string when desc is absent.
        String desc = json.optString("desc");
        entity.setDesc(desc);
        if (code != 0) {
            reportException(responseStr);
        } else {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                JSONArray statusesJsonArr = dataJson.optJSONArray("statuses");
                if (statusesJsonArr != null) {
                    ArrayList<DynamicStateBx> statuses = new ArrayList<>();
                    for (int i = 0; i < statusesJsonArr.length(); i++) {
                        JSONObject statusJson = statusesJsonArr.optJSONObject(i);
                        DynamicStateBx status = HttpEntityResolver.parseDynamicStateBx(statusJson);
                        // Statuses the resolver cannot build are skipped, so the stored list may
                        // be shorter than the array.
                        if(status != null) {
                            statuses.add(status);
                        }
                    }
                    // An empty statuses array still sets an empty list, while a missing array
                    // leaves the statuses unset.
                    entity.setStatuses(statuses);
                }
            }
        }
        return entity;
    }
}
