/*
 * Sends a follow request for the work task named by taskId and returns an EmptyHttpEntity. The two
 * paths fill different fields: onHttpException sets only statusCode from the exception, while
 * parse sets only code from the JSON reply. parse returns null for an empty or unparseable body.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.EmptyHttpEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpFollowWorkTask extends BaseHttpTask<EmptyHttpEntity> {

    /**
     * Declared final, so the target task cannot change after construction.
     */
    public final String taskId;

    public HttpFollowWorkTask(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("taskId", taskId);
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_FOLLOW_WORK_TASK_URL;
    }

    @Override
    public EmptyHttpEntity onHttpException(HttpException exception) {
        EmptyHttpEntity entity = new EmptyHttpEntity();
        entity.setStatusCode(exception.getExceptionCode());
        return entity;
    }

    @Override
    public EmptyHttpEntity parse(HttpResponse response) {
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(json);
        if (jsonObject == null) {
            return null;
        }

        EmptyHttpEntity entity = new EmptyHttpEntity();
        // Any non-zero code is reported with the raw JSON, including Integer.MIN_VALUE for a
        // missing code.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(json);
        }

        return entity;
    }
}
