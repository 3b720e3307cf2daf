/*
 * Submits user-experience feedback text for an app code and returns the reply code plus an
 * optional url. The parameters always include dcType set to "mobile". On success a url is read
 * from data when it is present. On failure the raw reply is reported.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UserExperienceSubmitEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 *用户体验提交接口
 */
public class HttpUserExperienceSubmitTask extends BaseHttpTask<UserExperienceSubmitEntity> {
    public String mContent;
    public String mAppCode;

    public HttpUserExperienceSubmitTask (String content, String appCode) {
        mContent = content;
        mAppCode = appCode;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<>();
        map.put("appCode", mAppCode);
        map.put("content", mContent);
        // dcType is fixed at "mobile" for every submission.
        map.put("dcType", "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_USER_EXPERIENCE_SUBMIT;
    }

    @Override
    public UserExperienceSubmitEntity parse(HttpResponse response) {
        String respString = readResponseString(response);
        if (TextUtils.isEmpty(respString)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(respString);
        if (jsonObject == null) {
            return null;
        }
        UserExperienceSubmitEntity userExperienceSubmitEntity = new UserExperienceSubmitEntity();
        // A missing code is read as Integer.MIN_VALUE and takes the failure branch.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        userExperienceSubmitEntity.setCode(code);
        if (code == 0) {
            // A success without data still returns the entity with code 0 and no url set, and is
            // not reported.
            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject == null) {
                return userExperienceSubmitEntity;
            }
            // An absent url field reads as an empty string.
            userExperienceSubmitEntity.setUrl(jsonObject.optString("url"));
        } else {
            reportException(respString);
        }
        return userExperienceSubmitEntity;
    }
}
