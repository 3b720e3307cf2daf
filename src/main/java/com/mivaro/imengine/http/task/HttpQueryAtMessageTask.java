/*
 * Fetches @ messages from startTime onward, sending startTime and pageSize as form parameters. The
 * reply's data array is parsed into QuickAccessEntity objects, which are held by a
 * QueryAtMessageEntity. Each element goes to QuickAccessEntity.parseFromJson in array order. A
 * nonzero code instead passes the raw body to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryAtMessageEntity;
import com.mivaro.imengine.entity.http.QuickAccessEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询@消息
 */
public class HttpQueryAtMessageTask extends BaseHttpTask<QueryAtMessageEntity> {
    public long startTime;
    public int pageSize;

    public HttpQueryAtMessageTask(long startTime, int pageSize) {
        this.startTime = startTime;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        // Both values are sent as decimal strings; for example, startTime 5000 and pageSize 20
        // become "5000" and "20".
        map.put("startTime", String.valueOf(startTime));
        map.put("pageSize", String.valueOf(pageSize));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_AT_MESSAGE;
    }

    @Override
    public QueryAtMessageEntity parse(HttpResponse response) {
        final String body = readResponseString(response);
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        final JSONObject root = parseJsonObject(body);
        if (null == root) {
            return null;
        }

        final QueryAtMessageEntity entity = new QueryAtMessageEntity();
        final int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            // In this reply data is an array directly under the root, not an object. If it is
            // absent, the entity returns with only the code set and no entity list.
            JSONArray array = root.optJSONArray("data");
            if (array == null) {
                return entity;
            }

            ArrayList<QuickAccessEntity> entities = new ArrayList<>();
            for (int i = 0; i < array.length(); ++i) {
                // Each element is cast to JSONObject before parsing, and the parsed results are
                // added in array order.
                JSONObject jsonObject = (JSONObject) array.opt(i);
                QuickAccessEntity quickAccessEntity = QuickAccessEntity.parseFromJson(jsonObject);
                entities.add(quickAccessEntity);
            }
            entity.setEntities(entities);
        } else {
            reportException(body);
        }

        return entity;
    }
}
