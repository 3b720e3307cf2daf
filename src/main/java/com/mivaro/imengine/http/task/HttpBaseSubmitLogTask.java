/*
 * Base for log-submission tasks: it posts a type and a content string supplied by the subclass to
 * the submit-log endpoint and ignores the reply.
 */
package com.mivaro.imengine.http.task;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.HttpEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

public abstract class HttpBaseSubmitLogTask extends BaseHttpTask {

    public int type;

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        // getContent is called each time the parameters are built, so its current value is what
        // gets sent.
        params.put("content", getContent());
        return params;
    }

    @Override
    public HttpEntity parse(HttpResponse response) {
        // The reply body is never read; every call returns null whatever the server sends.
        return null;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_SUBMIT_LOG;
    }

    public abstract String getContent();
}
