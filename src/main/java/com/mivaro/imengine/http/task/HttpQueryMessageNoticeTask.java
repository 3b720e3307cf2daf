/*
 * Reads a single messageNotice flag from the reply's data object into a QueryMessageNoticeEntity.
 * A non-zero code is reported and returned with only the code set.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.QueryMessageNoticeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import org.json.JSONObject;

/**
 * <p>
 * 功能：查询群消息免打扰信息
 */

public class HttpQueryMessageNoticeTask extends BaseHttpTask<QueryMessageNoticeEntity> {
    @Override
    public String getServerUrl() {
        return HttpConstants.URL_QUERY_MESSAGE_NOTICE;
    }

    @Override
    public QueryMessageNoticeEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject json = parseJsonObject(responseString);
        if (json == null) {
            return null;
        }

        QueryMessageNoticeEntity entity = new QueryMessageNoticeEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject dataJson = json.optJSONObject("data");
            // Unlike the error path, success without a data object returns null rather than an
            // entity. The caller therefore sees it the same way as an empty or unparsable reply.
            if (dataJson == null) {
                return null;
            }
            // optBoolean gives false when the flag is absent.
            entity.setMessageNotice(dataJson.optBoolean("messageNotice"));
        } else {
            reportException(responseString);
        }
        return entity;
    }
}
