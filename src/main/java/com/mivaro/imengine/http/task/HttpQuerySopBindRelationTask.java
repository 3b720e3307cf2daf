/*
 * Queries the binding relation with a fixed type of 1 and reads the userName into a
 * QuerySopBindRelationEntity. Codes 0 and 10003 are both accepted, and any other code is reported
 * and returned with only its code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QuerySopBindRelationEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 功能：查询用户的绑定关系
 */

public class HttpQuerySopBindRelationTask extends BaseHttpTask<QuerySopBindRelationEntity> {

    /**
     * Set to 1 in the constructor and sent as its decimal string.
     * HttpQueryECommerceBindRelationTask uses the same URL with type 2.
     */
    public int type;

    public HttpQuerySopBindRelationTask() {
        type = 1;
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
    public QuerySopBindRelationEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseString);
        if (json == null) {
            return null;
        }
        QuerySopBindRelationEntity entity = new QuerySopBindRelationEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // Code 10003 falls through to the success path, so userName is read for it as well as for
        // 0.
        if (code != 0 && code != 10003) {
            reportException(responseString);
            return entity;
        }
        // userName is read from the top level of the reply, not from a data object. optString
        // gives an empty string when the key is absent.
        entity.setUserName(json.optString("userName"));
        return entity;
    }
}
