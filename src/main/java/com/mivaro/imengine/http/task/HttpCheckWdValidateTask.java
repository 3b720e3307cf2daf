/*
 * Posts a single requestId to HttpConstants.URL_CHECK_WD_VALIDATE and reduces the JSON reply to a
 * CheckWdValidateEntity that holds only the result code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CheckWdValidateEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpCheckWdValidateTask extends BaseHttpTask<CheckWdValidateEntity> {

    public String requestId;

    public HttpCheckWdValidateTask(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CHECK_WD_VALIDATE;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("requestId", requestId);

        return parameters;
    }

    @Override
    public CheckWdValidateEntity parse(HttpResponse response) {
        // Empty or unparseable replies yield null. A parsed reply always yields an entity, and
        // codes other than 0 are passed to reportException, including the Integer.MIN_VALUE used
        // when code is missing.
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        CheckWdValidateEntity entity = new CheckWdValidateEntity();

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            reportException(responseStr);
        }

        return entity;
    }
}
