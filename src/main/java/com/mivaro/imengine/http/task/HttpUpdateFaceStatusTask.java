/*
 * Builds the request that switches the face-recognition setting on or off, posting faceStatus to
 * URL_UPDATE_FACE_STATUS. It returns an UpdateFaceStatusEntity holding just the reply code, or
 * null when the body is empty or not a JSON object.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.UpdateFaceStatusEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 更新人脸识别开关状态
 */
public class HttpUpdateFaceStatusTask extends BaseHttpTask<UpdateFaceStatusEntity> {

    public boolean faceStatus;

    public HttpUpdateFaceStatusTask(boolean faceStatus) {
        this.faceStatus = faceStatus;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        // The boolean is sent as the text true or false.
        params.put("faceStatus", String.valueOf(faceStatus));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_FACE_STATUS;
    }

    @Override
    public UpdateFaceStatusEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        UpdateFaceStatusEntity entity = new UpdateFaceStatusEntity();

        //解析返回码
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // optInt yields Integer.MIN_VALUE for a missing or non-numeric code, and the check below
        // reports that as a failure.
        entity.setCode(code);

        if (code != 0) {
            reportException(responseString);
        }

        return entity;
    }
}
