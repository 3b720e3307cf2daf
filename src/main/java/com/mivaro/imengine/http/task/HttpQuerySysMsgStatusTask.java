/*
 * Sends a list of request ids as one comma-joined field, and reads back a data object that maps
 * each id to an integer status. The map is stored in a QuerySysMsgStatusEntity. A non-zero code is
 * reported and returned with only the code set.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QuerySysMsgStatusEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 功能：查询历史系统消息是否已被处理
 */

public class HttpQuerySysMsgStatusTask extends BaseHttpTask<QuerySysMsgStatusEntity> {
    /**
     * Joined with commas when parameters are generated. For example, ids "a" and "b" become "a,b",
     * and an empty list becomes an empty string.
     */
    public ArrayList<String> requestIdList;

    public HttpQuerySysMsgStatusTask(ArrayList<String> requestIdList) {
        this.requestIdList = requestIdList;
    }

    @Override
    public Map<String, String> generateParameters() {
        HashMap<String, String> map = new HashMap<>();
        map.put("requestIdList", TextUtils.join(",", requestIdList));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_SYSMSG_STATUS;
    }

    @Override
    public QuerySysMsgStatusEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseString);
        if (json == null) {
            return null;
        }
        QuerySysMsgStatusEntity entity = new QuerySysMsgStatusEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = json.optJSONObject("data");
            if (dataJson != null) {
                // Each key of data is copied with optInt, so a value that is not numeric becomes
                // 0. Keys the server does not return are simply absent from the map.
                HashMap<String, Integer> dataMap = new HashMap<>();
                Iterator<String> iterator = dataJson.keys();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    dataMap.put(k, dataJson.optInt(k));
                }
                entity.setData(dataMap);
            }
        } else {
            // Non-zero codes, including Integer.MIN_VALUE for a missing code, are reported, and no
            // data map is set.
            reportException(responseString);
        }
        return entity;
    }
}
