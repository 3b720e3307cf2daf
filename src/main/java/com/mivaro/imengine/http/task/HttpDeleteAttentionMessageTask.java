/*
 * Sends a delete request for attention messages, identified by an integer type and an optional
 * message string, and maps the reply code into a DeleteAttentionMessageEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DeleteAttentionMessageEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDeleteAttentionMessageTask extends BaseHttpTask<DeleteAttentionMessageEntity> {

    public int type;
    public String msg;

    public HttpDeleteAttentionMessageTask(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_ATTENTION_MESSAGE;
    }

    /**
     * Returns null for an empty or non-JSON body. Otherwise the entity carries the code, and any
     * nonzero code (Integer.MIN_VALUE when "code" is missing) is reported.
     */
    @Override
    public DeleteAttentionMessageEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject object = parseJsonObject(result);
        if (object == null) {
            return null;
        }
        DeleteAttentionMessageEntity resultHttpEntity = new DeleteAttentionMessageEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        resultHttpEntity.setCode(code);
        if (code != 0) {
            reportException(result);
        }
        return resultHttpEntity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // type is always sent, but msg is added only when it is neither null nor empty, so a task
        // built with msg "" sends just "type".
        params.put("type", String.valueOf(type));
        if(!TextUtils.isEmpty(msg)) {
            params.put("msg", msg);
        }

        return params;
    }
}
