package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.GetTaskAppListEntity;
import com.mivaro.imengine.entity.http.TaskAppEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取应用列表任务.
 */
public class HttpGetTaskAppListTask extends BaseHttpTask<GetTaskAppListEntity> {

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // The only parameter is a fixed client type.
        paramMap.put("dcType", "mobile");
        return paramMap;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_TASK_APP_LIST;
    }

    @Override
    public GetTaskAppListEntity parse(HttpResponse response) {
        String resultStr = readResponseString(response);
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        JSONObject rootObj = parseJsonObject(resultStr);
        if (rootObj == null) {
            return null;
        }
        GetTaskAppListEntity result = new GetTaskAppListEntity();
        int code = rootObj.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);
        result.setDesc(rootObj.optString("desc"));
        // Only 0, 10001, 10002 and 99999 are handled. Any other code, including a missing one read
        // as Integer.MIN_VALUE, returns the entity with code and desc but is not reported.
        switch (code) {
        case 0:
            JSONArray dataArray = rootObj.optJSONArray("result");
            if (null != dataArray) {
                ArrayList<TaskAppEntity> taskAppList = new ArrayList<TaskAppEntity>();
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject dataObj = dataArray.optJSONObject(i);
                    TaskAppEntity taskApp = HttpEntityResolver.parseTaskAppEntity(dataObj);
                    if (null != taskApp) {
                        taskAppList.add(taskApp);
                    }
                }
                // An empty list is never set. A missing array, an empty array and one where
                // nothing parsed all leave the list unset.
                if (!taskAppList.isEmpty()) {
                    result.setTaskAppList(taskAppList);
                }
            }
            break;
        // These three codes get a localized message from resources as well as the report.
        case 10001:
            result.setMessage(ProtocolEngine.getContext().getString(R.string.illegal_user));
            reportException(resultStr);
            break;
        case 10002:
            result.setMessage(ProtocolEngine.getContext().getString(R.string.argument_exception));
            reportException(resultStr);
            break;
        case 99999:
            result.setMessage(ProtocolEngine.getContext().getString(R.string.system_exception));
            reportException(resultStr);
            break;
        }
        return result;
    }
}
