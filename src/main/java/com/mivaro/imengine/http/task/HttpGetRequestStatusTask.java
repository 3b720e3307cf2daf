/*
 * Asks the server for the processing status of a set of request ids and returns them as a map from
 * id to status. The constructor holds the id list, generateParameters sends it as one comma-joined
 * string, and parse fills the map from the "data" array. On a non-zero code, parse reports the raw
 * body and returns an entity without data.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetRequestStatusEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取请求的处理状态
 *
 */
public class HttpGetRequestStatusTask extends BaseHttpTask<GetRequestStatusEntity> {
    public ArrayList<String> requestIdList;

    /**
     * The list is stored as given and is read only when the parameters are built.
     */
    public HttpGetRequestStatusTask(ArrayList<String> requestIdList) {
        this.requestIdList = requestIdList;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_REQUEST_STATUS;
    }

    @Override
    public Map<String, String> generateParameters() {
        HashMap<String, String> map = new HashMap<>();
        // The ids are joined with commas; for example, ["a","b"] becomes "a,b", and an empty list
        // becomes "".
        map.put("requestIdList", TextUtils.join(",", requestIdList));
        return map;
    }

    @Override
    public GetRequestStatusEntity parse(HttpResponse response) {
        final String responseRaw = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseRaw)) {
            return null;
        }
        JSONObject rootJson = BaseHttpTask.parseJsonObject(responseRaw);
        if (rootJson == null) {
            return null;
        }
        GetRequestStatusEntity getRequestStatusEntity = new GetRequestStatusEntity();
        // The code is used only to choose the branch and is not stored in the entity. A failure
        // therefore shows up as an entity with no data.
        int code = rootJson.optInt("code", Integer.MIN_VALUE);
        if (code == 0) {
            JSONArray jsonArray = rootJson.optJSONArray("data");
            if (null != jsonArray) {
                HashMap<String, Integer> applyMsgEntityMap = new HashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject envelope = jsonArray.optJSONObject(i);
                    // A missing status counts as 0, and a repeated requestId keeps the later
                    // entry. For example, entries a→1 then a→2 leave a→2.
                    applyMsgEntityMap.put(envelope.optString("requestId"), envelope.optInt("status"));
                }
                // The map is set only when "data" is present.
                getRequestStatusEntity.setData(applyMsgEntityMap);
            }
        } else {
            // The raw body is reported, and the returned entity carries no data.
            reportException(responseRaw);
        }
        return getRequestStatusEntity;
    }
}
