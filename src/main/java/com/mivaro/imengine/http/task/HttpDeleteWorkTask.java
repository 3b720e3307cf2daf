/*
 * Sends a delete request for one work task and turns the JSON reply into an EmptyHttpEntity. The
 * task id is the only "taskId" parameter. parse records the reply's "code", and onHttpException
 * records the transport error code instead.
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

public class HttpDeleteWorkTask extends BaseHttpTask<EmptyHttpEntity> {
    /**
     * Final, so a task instance always deletes the id it was built with.
     */
    public final String taskId;

    public HttpDeleteWorkTask(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_WORK_TASK_URL;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("taskId", taskId);
        return params;
    }

    @Override
    public EmptyHttpEntity parse(HttpResponse httpResponse) {
        String responseString = readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }
        EmptyHttpEntity response = new EmptyHttpEntity();
        // A missing "code" falls back to Integer.MIN_VALUE, which is non-zero, so such a reply is
        // also passed to reportException.
        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        response.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return response;
    }

    @Override
    public EmptyHttpEntity onHttpException(HttpException exception) {
        // Only the exception's code is kept; no response code is set on this entity.
        EmptyHttpEntity response = new EmptyHttpEntity();
        response.setStatusCode(exception.getExceptionCode());
        return response;
    }

}
