/*
 * Posts a comment on a work task, optionally naming an attached file by request id, name and size.
 * It returns an EmptyHttpEntity that holds either the reply code from parse or, via
 * onHttpException, the exception's code as status code. The constructor fixes every field, and
 * generateParameters sends them all as text.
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
 * 添加任务评论接口
 */

public class HttpAddTaskComment extends BaseHttpTask<EmptyHttpEntity> {

    public final String taskId;
    public final String comment;
    public final String requestId;
    public final String fileName;
    /**
     * The size is sent as decimal text, for example 2048 becomes "2048".
     */
    public final long fileSize;

    public HttpAddTaskComment(String taskId, String comment,
                              String requestId, String fileName, long fileSize) {
        super();
        this.taskId = taskId;
        this.comment = comment;
        this.requestId = requestId;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("taskId", taskId);
        parameters.put("comment", comment);
        parameters.put("requestId", requestId);
        parameters.put("fileName", fileName);
        parameters.put("fileSize", String.valueOf(fileSize));
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_ADD_WORK_TASK_COMMENT_URL;
    }

    @Override
    public EmptyHttpEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        EmptyHttpEntity entity = new EmptyHttpEntity();
        // A missing or non-numeric code defaults to Integer.MIN_VALUE and is reported.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }

    @Override
    public EmptyHttpEntity onHttpException(HttpException exception) {
        EmptyHttpEntity entity = new EmptyHttpEntity();
        entity.setStatusCode(exception.getExceptionCode());
        return entity;
    }
}
