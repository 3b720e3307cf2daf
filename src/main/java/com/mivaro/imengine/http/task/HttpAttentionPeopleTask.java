/*
 * Marks a set of users for attention by posting their ids and an attention type to the
 * attention-people endpoint, then reduces the JSON reply to an entity holding only the result
 * code. The three overrides supply the form fields, the endpoint and the reply parsing as
 * BaseHttpTask hooks.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.AttentionPeopleEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpAttentionPeopleTask extends BaseHttpTask<AttentionPeopleEntity> {

    public ArrayList<String> userIds;
    public int                 attentionType;

    public HttpAttentionPeopleTask(ArrayList<String> userIds, int attentionType) {
        this.userIds = userIds;
        this.attentionType = attentionType;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // Ids are joined with bare commas, e.g. [u1, u2] becomes "u1,u2", and an empty list sends
        // an empty string.
        params.put("userIds", TextUtils.join(",", userIds));
        params.put("type", String.valueOf(attentionType));
        params.put("source", "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ATTENTION_PEOPLE;
    }

    @Override
    public AttentionPeopleEntity parse(HttpResponse response) {
        String resultString = readResponseString(response);
        if(TextUtils.isEmpty(resultString)) return null;
        JSONObject resultJson = parseJsonObject(resultString);
        if(resultJson == null) return null;
        AttentionPeopleEntity entity = new AttentionPeopleEntity();
        // A missing or non-numeric code falls back to Integer.MIN_VALUE, which is non-zero and so
        // counts as a failure below.
        int code = resultJson.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        // A failing code is reported but the entity is still returned, so callers must tell
        // success from failure by the code; null means only an empty or unparsable body.
        if(code != 0) {
            reportException(resultString);
        }
        return entity;
    }
}
