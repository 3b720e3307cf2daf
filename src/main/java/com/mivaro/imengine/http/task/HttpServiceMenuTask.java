/*
 * Calls a caller-supplied URL with no parameters and reduces the JSON reply to its code in a
 * ServiceMenuEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ServiceMenuEntity;

import java.util.Map;

import org.json.JSONObject;

public class HttpServiceMenuTask extends BaseHttpTask<ServiceMenuEntity>{

    /**
     * The full request address, which getServerUrl returns unchanged.
     */
    public String url;

    public HttpServiceMenuTask(final String url) {
        this.url = url;
    }

    @Override
    public Map<String, String> generateParameters() {
        // No parameters are sent; null is returned rather than an empty map.
        return null;
    }

    @Override
    public String getServerUrl() {
        return url;
    }

    @Override
    public ServiceMenuEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if(TextUtils.isEmpty(responseStr)) return null;
        JSONObject json = parseJsonObject(responseStr);
        if (null == json) return null;
        ServiceMenuEntity entity = new ServiceMenuEntity();
        // A missing code becomes Integer.MIN_VALUE and so counts as a failure that gets reported.
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if(code != 0){
            reportException(responseStr);
        }
        return entity;
    }
}
