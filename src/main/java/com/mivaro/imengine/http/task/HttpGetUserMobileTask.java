/*
 * Asks the server for the user's mobile number and turns the JSON reply into a
 * GetUserMobileEntity: getServerUrl supplies the fixed address, no request parameters are added,
 * and parse reads the code and, on success, the mobile from the data object.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetUserMobileEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import org.json.JSONObject;

/**
 * 获取用户的手机号码
 **/
public class HttpGetUserMobileTask extends BaseHttpTask<GetUserMobileEntity> {

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_USER_MOBILE;
    }

    @Override
    public GetUserMobileEntity parse(HttpResponse httpResponse) {
        // read response string
        String responseString = readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        // parse json object
        JSONObject jo = parseJsonObject(responseString);
        if (jo == null) {
            return null;
        }

        // create entity
        GetUserMobileEntity entity = new GetUserMobileEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, which can never equal 0, so
        // such a reply takes the failure branch and is reported.
        int code = jo.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code == 0) {
            JSONObject data = jo.optJSONObject("data");
            // A success with no data object still returns the entity with code 0 and no mobile
            // set, so callers must check the field themselves.
            if (data == null) {
                return entity;
            }

            // mobile
            String mobile = data.optString("mobile");
            entity.setMobile(mobile);
        } else {

            // 异常上报
            reportException(responseString);
        }

        return entity;
    }
}
