/*
 * Requests a mobile link with dcType fixed to "mobile" and returns it in GetDeepSeekUrlEntity.
 * onHttpException puts the exception code into the separate status code field. parse first stores
 * the reply code, then rewrites any non-zero value to -1 and reports the body. That includes the
 * Integer.MIN_VALUE fallback, so a parsed reply's code ends up only ever 0 or -1.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetDeepSeekUrlEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取探索URL<br>
 * 在正常情况下返回码为0：<br>
 * code = 0, 从data中读取mobileLink<br>
 * 服务器返回错误时 code = -1<br>
 * code=Integer.MIN_VALUE, 服务器返回数据格式错误导致无法获得code
 */
public class HttpGetDeepSeekUrlTask extends BaseHttpTask<GetDeepSeekUrlEntity> {
    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_DEEP_SEEK_URL;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameter = new HashMap<String, String>();
        parameter.put("dcType", "mobile");
        return parameter;
    }

    @Override
    public GetDeepSeekUrlEntity onHttpException(HttpException e) {
        GetDeepSeekUrlEntity result = new GetDeepSeekUrlEntity();
        // Only the status code is set here, so code and mobileLink stay at their defaults.
        result.setStatusCode(e.getExceptionCode());
        return result;
    }

    @Override
    public GetDeepSeekUrlEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject root = parseJsonObject(responseStr);
        if (root == null) {
            return null;
        }

        GetDeepSeekUrlEntity rspEntity = new GetDeepSeekUrlEntity();

        int statusCode = root.optInt("code", Integer.MIN_VALUE);
        // The stored value survives only on success, because the else branch overwrites it. For
        // example, a server code of 5 ends as -1.
        rspEntity.setCode(statusCode);

        if (statusCode == 0) {
            JSONObject dataObj = root.optJSONObject("data");
            if (dataObj == null) {
                return rspEntity; // 成功获得但里面无数据，也正常处理, 无mobileLink返回
            }
            // A data object without mobileLink stores an empty string.
            rspEntity.setMobileLink(dataObj.optString("mobileLink"));
        } else {
            rspEntity.setCode(-1); // -1 表示服务器返回错误
            reportException(responseStr);
        }

        return rspEntity;
    }
}
