/*
 * Checks whether an IM binding exists, without overriding the request parameters. The code, the
 * desc text and, on success, the userAlias are stored in a QueryIMBindRelationEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryIMBindRelationEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import org.json.JSONObject;

/**
 * <p>
 * 功能：查询是否绑定了IM
 */

public class HttpQueryIMBindRelationTask extends BaseHttpTask<QueryIMBindRelationEntity> {

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_IM_BIND_RELATION;
    }

    @Override
    public QueryIMBindRelationEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject json = parseJsonObject(responseString);
        if (json == null) {
            return null;
        }
        QueryIMBindRelationEntity entity = new QueryIMBindRelationEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        // desc is stored for every code, including error codes, so the caller always has the
        // server's text.
        String desc = json.optString("desc");
        entity.setCode(code);
        entity.setDesc(desc);
        // Codes 0 and 2114 are both accepted without a report. Only code 0 reads data, so for 2114
        // the alias stays unset.
        if (code == 0 || code == 2114) {
            if (code == 0) {
                JSONObject dataJson = json.optJSONObject("data");
                if (dataJson != null) {
                    entity.setUserAlias(dataJson.optString("userAlias"));
                }
            }
        } else {
            reportException(responseString);
        }
        return entity;
    }
}
