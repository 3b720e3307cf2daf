/*
 * Forwards a file message identified by requestId and reports the outcome as a FileForwardEntity.
 * Both onHttpException and parse return a non-null entity with statusCode set, so callers can read
 * statusCode and code on both paths instead of checking for null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.FileForwardEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 文件消息转发接口
 */
public class HttpFileForwardTask extends BaseHttpTask<FileForwardEntity> {

    public String requestId;

    public HttpFileForwardTask(String requestId) {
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
        return HttpConstants.URL_FILE_FORWARD;
    }

    @Override
    public FileForwardEntity onHttpException(HttpException exception) {
        FileForwardEntity entity = new FileForwardEntity();
        // Integer.MIN_VALUE marks that no server code was received, while statusCode holds the
        // exception's own code.
        entity.setCode(Integer.MIN_VALUE);
        entity.setStatusCode(exception.getExceptionCode());
        return entity;
    }

    @Override
    public FileForwardEntity parse(HttpResponse response) {
        int statusCode = getStatusCode();
        FileForwardEntity entity = new FileForwardEntity();
        entity.setStatusCode(statusCode);
        // Any HTTP status other than 200, such as 500, returns before the body is read, and code
        // keeps the entity's default.
        if (statusCode != 200) {
            return entity;
        }

        String json = readResponseString(response);
        if (TextUtils.isEmpty(json)) {
            // An empty or unparseable body still returns the entity with its status already set,
            // not null.
            return entity;
        }

        JSONObject jsonObject = parseJsonObject(json);
        if (jsonObject == null) {
            return entity;
        }

        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(json);
        }

        return entity;
    }
}
