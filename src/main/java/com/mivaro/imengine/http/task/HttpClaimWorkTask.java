/*
 * Claims a work task by posting its taskId to HttpConstants.URL_CLAIM_WORK_TASK_URL. A normal
 * reply is parsed into an EmptyHttpEntity holding only the result code. An HTTP failure goes
 * through onHttpException, which also returns an EmptyHttpEntity that carries the exception code
 * as its status code.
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

/**
 * 领取工单
 */
public class HttpClaimWorkTask extends BaseHttpTask<EmptyHttpEntity> {

    /**
     * final, so each task instance is bound to one taskId for its lifetime.
     */
    public final String taskId;

    public HttpClaimWorkTask(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CLAIM_WORK_TASK_URL;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();

        parameters.put("taskId", taskId);

        return parameters;
    }

    @Override
    public EmptyHttpEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        EmptyHttpEntity entity = new EmptyHttpEntity();

        // A missing or non-numeric code becomes Integer.MIN_VALUE and is reported below.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            reportException(responseStr);
        }

        return entity;
    }

    @Override
    public EmptyHttpEntity onHttpException(HttpException error) {
        EmptyHttpEntity entity = new EmptyHttpEntity();

        entity.setStatusCode(error.getExceptionCode());

        return entity;
    }
}
