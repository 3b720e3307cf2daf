package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetUserLoginLogEntity;
import com.mivaro.imengine.entity.http.LoginDeviceEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取用户登录日志.
 */
public class HttpGetUserLoginLogTask extends BaseHttpTask<GetUserLoginLogEntity> {
    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_USER_LOGIN_LOG;
    }

    @Override
    public GetUserLoginLogEntity parse(HttpResponse response) {
        String resultStr = readResponseString(response);
        if (TextUtils.isEmpty(resultStr)) {
            return null;
        }
        JSONObject rootObj = parseJsonObject(resultStr);
        if (null == rootObj) {
            return null;
        }
        GetUserLoginLogEntity result = new GetUserLoginLogEntity();
        // A missing or non-numeric code is read as Integer.MIN_VALUE and reported in the default
        // branch.
        int code = rootObj.optInt("code", Integer.MIN_VALUE);
        result.setCode(code);
        switch (code) {
        case 0:
            JSONArray jsonArray = rootObj.optJSONArray("result");
            // A success without a result array leaves the device list unset.
            if (null == jsonArray) {
                break;
            }
            ArrayList<LoginDeviceEntity> deviceList = new ArrayList<LoginDeviceEntity>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Null entries are skipped. Every other entry is passed to parseFromJson, and its
                // result is added as returned.
                JSONObject deviceJsonObject = (JSONObject) jsonArray.opt(i);
                if (null != deviceJsonObject) {
                    LoginDeviceEntity device = LoginDeviceEntity.parseFromJson(deviceJsonObject);
                    deviceList.add(device);
                }
            }
            result.setDeviceList(deviceList);
            break;
        default:
            reportException(resultStr);
            break;
        }
        return result;
    }

    @Override
    public Map<String, String> generateParameters() {
        // No parameters: this returns null rather than an empty map.
        return null;
    }
}
