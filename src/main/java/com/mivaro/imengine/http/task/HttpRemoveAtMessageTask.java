/*
 * Sends a removal request built from a numeric type and an optional message, and turns the JSON
 * reply into a RemoveAtMessageEntity. The base task gets the form fields from generateParameters
 * and the address from getServerUrl, then passes the response to parse. parse returns null for an
 * empty or unparseable body, and otherwise an entity holding the reply's code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.RemoveAtMessageEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpRemoveAtMessageTask extends BaseHttpTask<RemoveAtMessageEntity> {
    public int type;
    public String msg;

    public HttpRemoveAtMessageTask(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        // A null or empty msg leaves the key out, so the request carries only type.
        if (!TextUtils.isEmpty(msg)) {
            map.put("msg", msg);
        }
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REMOVE_AT_MESSAGE;
    }

    @Override
    public RemoveAtMessageEntity parse(HttpResponse response) {
        String responseContent = BaseHttpTask.readResponseString(response);
        if (TextUtils.isEmpty(responseContent)) {
            return null;
        } else {
            JSONObject jObject = BaseHttpTask.parseJsonObject(responseContent);
            if (jObject == null) {
                return null;
            } else {
                RemoveAtMessageEntity entity = new RemoveAtMessageEntity();
                // A missing or non-numeric code becomes Integer.MIN_VALUE, which is nonzero and so
                // is reported below as a failure.
                int code = jObject.optInt("code", Integer.MIN_VALUE);
                entity.setCode(code);
                // Any nonzero code hands the raw body to reportException, but the entity is still
                // returned so the caller can read the code.
                if (code != 0) {
                    reportException(responseContent);
                }
                return entity;
            }
        }
    }
}
