/*
 * Cancels a praise on one short-video item, named by cid, by sending {"cid": cid} as JSON to the
 * cancel endpoint. The reply is reduced to its code in a PraiseCancelEntity. An empty body, or one
 * that does not parse as a JSON object, yields null instead of an entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.PraiseCancelEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取消点赞
 */
public class HttpPraiseCancelTask extends BaseHttpTask<PraiseCancelEntity> {
    public String cid;

    public HttpPraiseCancelTask(String cid) {
        this.cid = cid;
    }

    @Override
    public JSONObject generateJsonParameters() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SHORT_VIDEO_PRAISE_CANCEL;
    }

    @Override
    public PraiseCancelEntity parse(HttpResponse response) {
        final String body = readResponseString(response);
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        final JSONObject root = parseJsonObject(body);
        if (null == root) {
            return null;
        }

        PraiseCancelEntity entity = new PraiseCancelEntity();
        // A missing code reads as Integer.MIN_VALUE, so it is reported as a failure. The entity is
        // returned either way, and callers must check its code.
        final int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(body);
        }
        return entity;
    }
}
