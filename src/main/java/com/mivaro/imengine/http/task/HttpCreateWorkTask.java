/*
 * Builds and sends a request that creates a work task, then reads the server's reply into an
 * EmptyHttpEntity. The constructor stores each request value in a public field. generateParameters
 * copies those fields into a string map, keyed by the field names. parse or onHttpException then
 * turns the outcome into an entity whose code is zero only when the server reports success.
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

public class HttpCreateWorkTask extends BaseHttpTask<EmptyHttpEntity> {

    public String taskId;

    public String content;

    public int priority;

    public String taskOwner;

    public String creator;

    public String taskFollower;

    /**
     * Sent as its decimal string, so 5000 goes out as "5000"; no unit conversion happens here.
     */
    public long endTime;

    public String warnTime;

    public String files;

    public String sessionId;

    public HttpCreateWorkTask(String taskId, String content, int priority, String creator,
                              String taskOwner, String taskFollower, long endTime, String warnTime, String files, String sessionId) {
        this.taskId = taskId;
        this.content = content;
        this.priority = priority;
        this.creator = creator;
        this.taskOwner = taskOwner;
        this.taskFollower = taskFollower;
        this.endTime = endTime;
        this.warnTime = warnTime;
        this.files = files;
        this.sessionId = sessionId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CREATE_WORK_TASK_URL;
    }

    /**
     * Returns null when the body is empty or is not a JSON object; otherwise it always returns an
     * entity. A missing or non-numeric "code" falls back to Integer.MIN_VALUE, which is nonzero
     * and so is reported like any other failure code.
     */
    @Override
    public EmptyHttpEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject object = parseJsonObject(result);
        if (object == null) {
            return null;
        }
        EmptyHttpEntity resultHttpEntity = new EmptyHttpEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        resultHttpEntity.setCode(code);
        if (code != 0) {
            reportException(result);
        }
        return resultHttpEntity;
    }

    /**
     * Mirrors a parse failure by forcing code to Integer.MIN_VALUE, so callers that only check for
     * code 0 treat a transport error as failed. The status code keeps the exception's own code.
     */
    @Override
    public EmptyHttpEntity onHttpException(HttpException e) {
        EmptyHttpEntity resultEntity = new EmptyHttpEntity();
        resultEntity.setStatusCode(e.getExceptionCode());
        resultEntity.setCode(Integer.MIN_VALUE);
        return resultEntity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        params.put("content", content);
        // Numbers go out as decimal strings, so priority 2 becomes "2".
        params.put("priority", String.valueOf(priority));
        params.put("creator", creator);
        params.put("taskOwner", taskOwner);
        params.put("taskFollower", taskFollower);
        params.put("endTime", String.valueOf(endTime));
        params.put("warnTime", warnTime);
        params.put("files", files);
        params.put("sessionId", sessionId);
        return params;
    }
}
