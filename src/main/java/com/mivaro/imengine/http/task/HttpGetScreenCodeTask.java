/*
 * Looks up the screen code for a device by its MAC address and returns it in a
 * GetScreenCodeEntity. parse yields null for an empty or unparsable body. Otherwise the entity
 * holds the response code and, on code 0 with a "data" object, the "screenCode" string.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetScreenCodeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取会议室二维码编号的请求
 */
public class HttpGetScreenCodeTask extends BaseHttpTask<GetScreenCodeEntity>{
    public String deviceMac;//设备的mac地址

    public HttpGetScreenCodeTask(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("deviceMac", deviceMac);
        // The flag is always sent as the string "true"; no constructor argument changes it.
        params.put("useNewInterface", String.valueOf(true));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_SCREEN_CODE;
    }

    @Override
    public GetScreenCodeEntity parse(HttpResponse httpResponse) {
        String responseStr = BaseHttpTask.readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject responseJSONObj = BaseHttpTask.parseJsonObject(responseStr);
        if (responseJSONObj == null) {
            return null;
        }

        GetScreenCodeEntity gettedEntity = new GetScreenCodeEntity();
        int code = responseJSONObj.optInt("code", Integer.MIN_VALUE);
        gettedEntity.setCode(code);
        if (code == 0) { // 请求成功
            JSONObject dataJSONObj = responseJSONObj.optJSONObject("data");
            if(dataJSONObj != null) {
                // Becomes "" when "screenCode" is absent from "data".
                gettedEntity.setScreenCode(dataJSONObj.optString("screenCode"));
            }
        } else { //请求失败
            // A missing "code" reads as Integer.MIN_VALUE and lands here too, so the raw body is
            // reported.
            reportException(responseStr);
        }
        return gettedEntity;
    }
}
