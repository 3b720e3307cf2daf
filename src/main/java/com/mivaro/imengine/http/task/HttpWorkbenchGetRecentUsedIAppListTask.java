/*
 * Loads the recently used workbench apps for a given version and collects them into a
 * WorkbenchGetRecentUsedIAppListEntity. The request carries only the version. parse stores the
 * server's version and, when a data array is present, the type-0 items parsed by
 * HttpEntityResolver. Code 4 is accepted without reporting, and other nonzero codes go to
 * reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.WorkbenchGetRecentUsedIAppListEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.WorkbenchAppBean;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取最近使用的应用列表
 */
public class HttpWorkbenchGetRecentUsedIAppListTask
        extends BaseHttpTask<WorkbenchGetRecentUsedIAppListEntity> {

    public long version;

    public HttpWorkbenchGetRecentUsedIAppListTask(long version) {
        this.version = version;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_WORKBENCH_GET_RECENT_USED_IAPP_LIST;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<>();
        params.put("version", String.valueOf(version));
        return params;
    }

    @Override
    public WorkbenchGetRecentUsedIAppListEntity parse(HttpResponse httpResponse) {
        String response = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(response);
        if (jsonObject == null) {
            return null;
        }

        WorkbenchGetRecentUsedIAppListEntity entity = new WorkbenchGetRecentUsedIAppListEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            entity.setVersion(jsonObject.optLong("version"));
            ArrayList<WorkbenchAppBean> appBeans = new ArrayList<>();
            JSONArray array = jsonObject.optJSONArray("data");
            // With no data array, the entity returns with its version set but apps never assigned.
            // An empty array, by contrast, sets an empty list.
            if (array == null) {
                //加载完成
                return entity;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                // Only items of type 0 are kept. A missing type counts as 0, so untyped objects
                // are parsed as apps.
                if (obj != null && obj.optInt("type") == 0) {
                    appBeans.add(HttpEntityResolver.parseRoleWorkbenchAppBean(obj));
                }
            }
            entity.setApps(appBeans);
        } else if (code == 4) {
            //加载完成
        } else {
            reportException(response);
        }
        return entity;
    }
}
