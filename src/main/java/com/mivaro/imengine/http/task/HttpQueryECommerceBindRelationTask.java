/*
 * Queries a binding relation with a fixed type of 2 and, on code 0, reads the bound user name from
 * the reply's data object into a QueryECommerceBindRelationEntity. Code 10003 is returned without
 * a report, and other non-zero codes are reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryECommerceBindRelationEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 功能：查询绑定关系信息
 */

public class HttpQueryECommerceBindRelationTask extends BaseHttpTask<QueryECommerceBindRelationEntity> {

    /**
     * Set to 2 in the constructor and sent as its decimal string. HttpQuerySopBindRelationTask
     * calls the same URL with type 1, so this value is what tells the two queries apart.
     */
    public int type;

    public HttpQueryECommerceBindRelationTask() {
        type = 2;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_BIND_RELATION;
    }

    @Override
    public QueryECommerceBindRelationEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseString);
        if (json == null) {
            return null;
        }
        QueryECommerceBindRelationEntity entity = new QueryECommerceBindRelationEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = json.optJSONObject("data");
            // A missing data object leaves userName unset. A data object without userName gives an
            // empty string through optString.
            if (dataJson != null) {
                entity.setUserName(dataJson.optString("userName"));
            }
        } else if (code != 10003) {
            reportException(responseString);
        }
        return entity;
    }
}
