/*
 * Posts an isrvCode to the welcome-message endpoint. It extends the raw BaseHttpTask type, and
 * parse ignores the response and always returns null, so callers get no result object.
 */
package com.mivaro.imengine.http.task;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.HttpEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

public class HttpIsrvSendWelcomeMessageTask extends BaseHttpTask {
    public String isrvCode;

    public HttpIsrvSendWelcomeMessageTask(String isrvCode) {
        this.isrvCode = isrvCode;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URl_ISRV_SEND_WELCOME_MESSAGE;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        // The code is the only parameter and is sent unchanged.
        parameters.put("isrvCode", isrvCode);
        return parameters;
    }

    @Override
    public HttpEntity parse(HttpResponse response) {
        return null;
    }
}
