/*
 * Withdraws a praise from a status by posting the status id and its owner id, then reduces the
 * reply to its code and desc. A transport error yields an entity carrying only the exception's
 * status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CancelPraiseEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCancelPraiseTask extends BaseHttpTask<CancelPraiseEntity> {

    public final long statusId;
    public final String statusUid;

    public HttpCancelPraiseTask(long statusId, String statusUid) {
        this.statusId = statusId;
        this.statusUid = statusUid;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // The long id is sent as its decimal string, e.g. 42 becomes "42".
        params.put("statusId", String.valueOf(statusId));
        params.put("statusUid", statusUid);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CANCEL_PRAISE;
    }

    @Override
    public CancelPraiseEntity parse(HttpResponse response) {
        String resultString = readResponseString(response);
        if(TextUtils.isEmpty(resultString)) return null;
        JSONObject resultJson = parseJsonObject(resultString);
        if(resultJson == null) return null;
        CancelPraiseEntity entity = new CancelPraiseEntity();
        int code = resultJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // desc is kept even on failure, so callers can show the server's message; absent desc
        // reads as "".
        entity.setDesc(resultJson.optString("desc"));

        // A failing code, including the Integer.MIN_VALUE fallback, is reported but the entity is
        // still returned.
        if(code != 0) {
            reportException(resultString);
        }

        return entity;
    }

    @Override
    public CancelPraiseEntity onHttpException(HttpException error) {
        CancelPraiseEntity praiseEntity = new CancelPraiseEntity();
        praiseEntity.setStatusCode(error.getExceptionCode());
        return praiseEntity;
    }
}
