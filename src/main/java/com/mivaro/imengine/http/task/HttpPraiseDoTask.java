/*
 * Praises one short-video item, named by cid, by sending {"cid": cid} as JSON to the praise
 * endpoint. The reply is reduced to its code in a PraiseDoEntity. An empty body, or one that does
 * not parse as a JSON object, yields null instead of an entity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.PraiseDoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞
 */
public class HttpPraiseDoTask extends BaseHttpTask<PraiseDoEntity> {
    public String cid;

    public HttpPraiseDoTask(String cid) {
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
        return HttpConstants.URL_SHORT_VIDEO_PRAISE_DO;
    }

    @Override
    public PraiseDoEntity parse(HttpResponse response) {
        final String body = readResponseString(response);
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        final JSONObject root = parseJsonObject(body);
        if (null == root) {
            return null;
        }

        PraiseDoEntity entity = new PraiseDoEntity();
        // A missing code reads as Integer.MIN_VALUE and is reported like any other nonzero code.
        // The entity is returned in every case, so callers must check its code.
        final int code = root.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(body);
        }
        return entity;
    }
}
