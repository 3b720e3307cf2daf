/*
 * Deletes a file by its request id and maps the JSON reply's code into a DeleteWdFileEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DeleteWdFileEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDeleteWdFileTask extends BaseHttpTask<DeleteWdFileEntity> {

    public String requestId;

    public HttpDeleteWdFileTask(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_WD_FILE;
    }

    /**
     * An empty body, or one that is not a JSON object, gives null. Otherwise the entity carries
     * the code as read: a missing or non-numeric "code" becomes Integer.MIN_VALUE, and every
     * nonzero code is reported with the raw body.
     */
    @Override
    public DeleteWdFileEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result))
            return null;
        JSONObject object = parseJsonObject(result);
        if (object == null)
            return null;
        DeleteWdFileEntity entity = new DeleteWdFileEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code != 0) {
            reportException(result);
        }
        return entity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // This is the only parameter; no fixed "source" or "dcType" is added here.
        params.put("requestId", requestId);
        return params;
    }
}
