/*
 * Recalls a file message identified by requestId and maps the result to a FileRecallEntity.
 * Transport failures go to onHttpException, which builds an entity with code Integer.MIN_VALUE and
 * the exception code as its status. parse instead returns null for an empty or unparseable body;
 * otherwise it records the reply code and reports any non-zero one.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.FileRecallEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件消息撤回接口
 */
public class HttpFileRecallTask extends BaseHttpTask<FileRecallEntity> {

    public String requestId;

    public HttpFileRecallTask(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("requestId", requestId);
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_FILE_RECALL;
    }

    @Override
    public FileRecallEntity onHttpException(HttpException exception) {
        FileRecallEntity entity = new FileRecallEntity();
        entity.setCode(Integer.MIN_VALUE);
        entity.setStatusCode(exception.getExceptionCode());
        return entity;
    }

    @Override
    public FileRecallEntity parse(HttpResponse response) {
        // Unlike the forwarding task, the HTTP status is not checked here, and the body is read
        // whatever the status.
        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(json);
        if (jsonObject == null) {
            return null;
        }

        FileRecallEntity entity = new FileRecallEntity();

        // A reply without a numeric code yields Integer.MIN_VALUE and is therefore reported as
        // non-zero.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(json);
        }

        return entity;
    }
}
