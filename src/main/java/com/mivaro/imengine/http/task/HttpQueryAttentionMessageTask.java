/*
 * Builds a paged request from a start time and page size, and turns the JSON reply into a
 * QueryAttentionMessageEntity that holds a list of QuickAccessEntity items. generateParameters and
 * getServerUrl describe the request, and parse reads the reply: the code is always stored, and the
 * list is filled only when the code is 0.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryAttentionMessageEntity;
import com.mivaro.imengine.entity.http.QuickAccessEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 功能：查询关注信息
 */

public class HttpQueryAttentionMessageTask extends BaseHttpTask<QueryAttentionMessageEntity> {
    /**
     * Both fields are public and are read only when generateParameters runs, so changing them
     * after construction changes the next request. Each is sent as its decimal string, for example
     * 20 becomes "20".
     */
    public long startTime;
    public int pageSize;

    public HttpQueryAttentionMessageTask(long startTime, int pageSize) {
        this.startTime = startTime;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("startTime", String.valueOf(startTime));
        parameters.put("pageSize", String.valueOf(pageSize));
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_ATTENTION_MESSAGE;
    }

    @Override
    public QueryAttentionMessageEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseString);
        if (json == null) {
            return null;
        }
        QueryAttentionMessageEntity entity = new QueryAttentionMessageEntity();
        // A missing or non-numeric code falls back to Integer.MIN_VALUE, which fails the code == 0
        // test and is then reported like any other error code.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONArray dataArray = json.optJSONArray("data");
            // Success without a data array returns an entity whose code is set but on which
            // setEntities is never called.
            if (dataArray == null) {
                return entity;
            }
            int length = dataArray.length();
            ArrayList<QuickAccessEntity> entities = new ArrayList<>();
            // Items keep the server's order, one QuickAccessEntity per array element.
            for (int index = 0; index < length; index++) {
                entities.add(QuickAccessEntity.parseFromJson((JSONObject) dataArray.opt(index)));
            }
            entity.setEntities(entities);
        } else {
            // The raw reply is reported, and the entity is still returned so the caller can branch
            // on its code.
            reportException(responseString);
        }
        return entity;
    }
}
