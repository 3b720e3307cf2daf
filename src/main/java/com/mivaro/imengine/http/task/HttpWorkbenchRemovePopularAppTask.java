/*
 * Removes one application, named by its app code, from the user's popular workbench list. As in
 * the add request, dcType "mobile" and the app code are sent as form parameters. parse stores the
 * result code and desc text in a WorkbenchRemovePopularAppEntity and reports nonzero codes through
 * reportException, and empty or non-JSON replies return null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.WorkbenchRemovePopularAppEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 移除常用应用
 */
public class HttpWorkbenchRemovePopularAppTask
        extends BaseHttpTask<WorkbenchRemovePopularAppEntity> {

    public String appCode;

    public HttpWorkbenchRemovePopularAppTask(String appCode) {
        this.appCode = appCode;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_WORKBENCH_REMOVE_POPULAR_APP;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<>();
        params.put("dcType", "mobile");
        params.put("appCode", appCode);
        return params;
    }

    @Override
    public WorkbenchRemovePopularAppEntity parse(HttpResponse httpResponse) {
        String response = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(response);
        if (jsonObject == null) {
            return null;
        }

        WorkbenchRemovePopularAppEntity entity = new WorkbenchRemovePopularAppEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // desc is kept on both success and failure, and a missing desc becomes an empty string. A
        // missing code becomes Integer.MIN_VALUE and is reported.
        entity.setDesc(jsonObject.optString("desc"));
        if (code != 0) {
            reportException(response);
        }
        return entity;
    }
}
