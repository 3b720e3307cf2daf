package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetTestPushUrlEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import org.json.JSONObject;

/**
 * 获取推送测试接口地址.
 */
public class HttpGetTestPushUrlTask extends BaseHttpTask<GetTestPushUrlEntity> {
    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_TEST_PUSH_URL;
    }

    @Override
    public GetTestPushUrlEntity parse(HttpResponse response) {
        String resultStr = readResponseString(response);
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        JSONObject rootObj = parseJsonObject(resultStr);
        if (null == rootObj) {
            return null;
        }
        GetTestPushUrlEntity result = new GetTestPushUrlEntity();
        // A missing or non-numeric code is read as Integer.MIN_VALUE and reported in the default
        // branch.
        int code = rootObj.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);
        switch (code) {
        case 0:
            JSONObject dataObj = rootObj.optJSONObject("data");
            if (null == dataObj) {
                break;
            }
            // optString yields an empty string, not null, when pushUrl is absent.
            String pushUrl = dataObj.optString("pushUrl");
            result.setTestPushUrl(pushUrl);
            break;
        default:
            reportException(resultStr);
            break;
        }
        return result;
    }
}
