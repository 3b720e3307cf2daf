/*
 * Asks the server to start a new session for the given isrvCode and reports only the numeric
 * result. generateParameters sends the code as the single parameter, and parse keeps just the code
 * field of the reply, passing any non-zero value to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.EmptyHttpEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpAICreateNewSessionTask extends BaseHttpTask<EmptyHttpEntity> {
    public String isrvCode;

    public HttpAICreateNewSessionTask(String isrvCode) {
        this.isrvCode = isrvCode;
    }

    @Override
    public Map<String, String> generateParameters() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("isrvCode", isrvCode);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_AI_CREATE_NEW_SESSION;
    }

    @Override
    public EmptyHttpEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject json = parseJsonObject(result);
        if (json == null) {
            return null;
        }
        EmptyHttpEntity entity = new EmptyHttpEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, which counts as a failure and
        // is reported.
        int resultCode = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(resultCode);
        if (resultCode != 0) {
            reportException(result);
        }
        return entity;
    }
}
