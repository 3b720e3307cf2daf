package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetUserLaterInfoEntity;
import com.mivaro.imengine.entity.http.LaterEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取用户待办信息.
 */
public class HttpGetUserLaterInfoTask extends BaseHttpTask<GetUserLaterInfoEntity> {
    /** 待办ID. */
    public String laterId;

    public HttpGetUserLaterInfoTask(String laterId) {
        this.laterId = laterId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> paramMap = new HashMap<String, String>();
        // The id is put as given. A null id reaches the map as a null value.
        paramMap.put("laterId", laterId);
        return paramMap;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_LATER_GET_USER_LATER_INFO;
    }

    @Override
    public GetUserLaterInfoEntity parse(HttpResponse response) {
        String resultStr = readResponseString(response);
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        JSONObject rootObj = parseJsonObject(resultStr);
        if (rootObj == null) {
            return null;
        }
        GetUserLaterInfoEntity result = new GetUserLaterInfoEntity();
        // A missing or non-numeric code is read as Integer.MIN_VALUE and reported in the default
        // branch.
        int code = rootObj.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);
        switch (code) {
        case 0:
            JSONObject dataObj = rootObj.optJSONObject("data");
            if (null == dataObj) {
                // Unlike most tasks here, a success without data returns null. This is the same as
                // an unreadable body, so the code 0 is lost.
                return null;
            }
            LaterEntity laterEntity = HttpEntityResolver.parseLaterEntity(dataObj);
            result.setLater(laterEntity);
            break;
        default:
            reportException(resultStr);
            break;
        }
        return result;
    }
}
