/*
 * Builds the request that sets the moments cover picture by id, posting coverId to
 * URL_UPDATE_MOMENTS_COVER. The reply is reduced to an UpdateMomentsCoverEntity with only its
 * code; null stands for an empty body or a reply that is not a JSON object.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UpdateMomentsCoverEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新圈子封面图片
 */
public class HttpUpdateMomentsCoverTask extends BaseHttpTask<UpdateMomentsCoverEntity> {

    public String coverId;

    public HttpUpdateMomentsCoverTask(String coverId) {
        this.coverId = coverId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // The public field is read here at call time, so a value assigned after construction is
        // what gets sent.
        params.put("coverId", coverId);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_MOMENTS_COVER;
    }

    @Override
    public UpdateMomentsCoverEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        UpdateMomentsCoverEntity entity = new UpdateMomentsCoverEntity();

        //解析返回码
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // Any code other than 0, including the Integer.MIN_VALUE default, is reported below.
        entity.setCode(code);

        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
