/*
 * Submits an anonymous log entry of a caller-given type, packing OS version, device model, app
 * version and the logged-out user into a JSON "content" string, then reads back only the reply's
 * code. isNeedLogin is overridden to return false unconditionally, so this task never requires a
 * login whatever setNeedLogin is given.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.IMSubmitLogAnonymousEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.VersionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpIMSubmitLogAnonymousTask extends BaseHttpTask<IMSubmitLogAnonymousEntity> {
    public int type;
    public String logoutUser;


    public HttpIMSubmitLogAnonymousTask(int type, String logoutUser) {
        this.type = type;
        this.logoutUser = logoutUser;
    }

    @Override
    public boolean isNeedLogin() {
        return false;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_IM_SUBMIT_LOG_ANONYMOUS;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        DeviceInfo deviceInfo = DeviceInfo.getInstance();

        // The type is sent as decimal text, e.g. 3 becomes "3".
        parameters.put("type", String.valueOf(type));

        JSONObject contentObj = new JSONObject();
        // putOpt skips null values, so a null logoutUser or device field is simply left out of the
        // content object. If a JSONException is thrown, the keys added before it are still sent.
        try {
            contentObj.putOpt("deviceType", "Android");
            contentObj.putOpt("deviceVersion", deviceInfo.getOsVersion());
            contentObj.putOpt("deviceName", deviceInfo.getModelName());
            contentObj.putOpt("appVersion", VersionUtils.getCurrentVersionName());
            contentObj.putOpt("logoutUser", logoutUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("content", contentObj.toString());

        return parameters;
    }

    @Override
    public IMSubmitLogAnonymousEntity parse(HttpResponse response) {
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(result);
        if (jsonObject == null) {
            return null;
        }

        IMSubmitLogAnonymousEntity entity = new IMSubmitLogAnonymousEntity();
        // optInt with no default returns 0 when "code" is missing, and no exception is reported
        // for any code here.
        entity.setCode(jsonObject.optInt("code"));
        return entity;
    }
}
