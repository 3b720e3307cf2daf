package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetUserLabelEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户标签信息.
 */
public class HttpGetUserLabelTask extends BaseHttpTask<GetUserLabelEntity> {
    /** 用户Id. */
    public String userId;

    public HttpGetUserLabelTask(String userId) {
        this.userId = userId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", userId);
        return paramMap;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_USER_LABEL;
    }

    @Override
    public GetUserLabelEntity parse(HttpResponse response) {
        String resultStr = readResponseString(response);
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        JSONObject rootObj = parseJsonObject(resultStr);
        if (rootObj == null) {
            return null;
        }
        GetUserLabelEntity result = new GetUserLabelEntity();
        // A missing or non-numeric code is read as Integer.MIN_VALUE and reported in the default
        // branch.
        int code = rootObj.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);
        // desc is kept for every code, so a failing reply's message reaches the caller.
        result.setDesc(rootObj.optString("desc"));
        switch (code) {
        case 0:
            JSONObject dataObj = rootObj.optJSONObject("data");
            if (null == dataObj) {
                break;
            }
            // Missing fields fall back to a count of 0 and exist false.
            result.setLabelCount(dataObj.optInt("count", 0));
            result.setExist(dataObj.optBoolean("exist", false));
            break;
        default:
            reportException(resultStr);
            break;
        }
        return result;
    }
}
