/*
 * Adds one application, named by its app code, to the user's popular list on the workbench
 * endpoint. The request always carries dcType "mobile" together with the app code. parse keeps the
 * result code and the server's desc text in a WorkbenchAddPopularAppEntity and reports nonzero
 * codes through reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.WorkbenchAddPopularAppEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加入常用应用
 */
public class HttpWorkbenchAddPopularAppTask extends BaseHttpTask<WorkbenchAddPopularAppEntity> {

    public String appCode;

    public HttpWorkbenchAddPopularAppTask(String appCode) {
        this.appCode = appCode;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_WORKBENCH_ADD_POPULAR_APP;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<>();
        params.put("dcType", "mobile");
        params.put("appCode", appCode);
        return params;
    }

    @Override
    public WorkbenchAddPopularAppEntity parse(HttpResponse httpResponse) {
        String response = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(response);
        if (jsonObject == null) {
            return null;
        }

        WorkbenchAddPopularAppEntity entity = new WorkbenchAddPopularAppEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // desc is copied whatever the code, so on failure it carries the server's message text. A
        // missing desc becomes an empty string.
        entity.setDesc(jsonObject.optString("desc"));
        if (code != 0) {
            reportException(response);
        }
        return entity;
    }
}
