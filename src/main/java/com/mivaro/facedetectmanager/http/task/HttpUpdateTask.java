/*
 * Sends updated registration fields for a ctfno in a group to the update endpoint and reads back a
 * faceId. The JSON body is serialized once in the constructor into updateBody. generateParameters
 * sends it under the update key with appId and the current sign. parse maps status, msg and
 * data.faceId onto an UpdateEntity.
 */
package com.mivaro.facedetectmanager.http.task;

import android.text.TextUtils;

import com.mivaro.douya.xutils.http.ResponseStream;
import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.facedetectmanager.http.entity.UpdateEntity;
import com.mivaro.facedetectmanager.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUpdateTask extends BaseHttpTask<UpdateEntity> {
    public String appId;

    public String updateBody;

    public HttpUpdateTask(String appId,
            String groupId,
            String ctfno,
            String ctfname,
            String regFileData,
            int regFileType,
            String accountId) {
        this.appId = appId;

        JSONObject bodyData = new JSONObject();

        try {
            bodyData.putOpt("ctfno", ctfno);
            // Every optional field is left out when empty, so an update can carry only ctfno and
            // groupId. For example, a null regFileData with regFileType 0 sends neither key.
            if (!TextUtils.isEmpty(ctfname)) {
                bodyData.putOpt("ctfname", ctfname);
            }
            // Unlike the register task, regFileData is skipped here when it is an empty string,
            // not only when it is null.
            if (!TextUtils.isEmpty(regFileData)) {
                bodyData.putOpt("regFileData", regFileData);
            }
            if (regFileType > 0) {
                bodyData.putOpt("regFileType", regFileType);
            }
            bodyData.putOpt("groupId", groupId);
            if (!TextUtils.isEmpty(accountId)) {
                bodyData.putOpt("accountId", accountId);
            }
            // If any put throws, updateBody stays null and generateParameters sends null under
            // update.
            updateBody = bodyData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> generateHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("appId", appId);
        parameters.put("sign", FaceDetectManager.getInstance().getSign());
        parameters.put("update", updateBody);
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE;
    }

    @Override
    public UpdateEntity parse(ResponseStream responseStream) {
        String response = readResponseString(responseStream);
        // Both a null and an empty response return null before any JSON parsing.
        if (TextUtils.isEmpty(response)) return null;

        JSONObject reply = parseJsonObject(response);
        if (reply == null) return null;

        UpdateEntity updateResultEntity = new UpdateEntity();
        // Integer.MIN_VALUE marks a missing or non-numeric status.
        int status = reply.optInt("status", Integer.MIN_VALUE);
        updateResultEntity.setStatus(status);
        updateResultEntity.setMessage(reply.optString("msg"));
        JSONObject data = reply.optJSONObject("data");
        // With no data object the caller still gets status and msg, but faceId stays unset.
        if (data == null) return updateResultEntity;

        // optString returns an empty string when faceId is absent, so faceId is never null once
        // this line runs.
        String faceId = data.optString("faceId");
        updateResultEntity.setFaceId(faceId);
        return updateResultEntity;
    }
}
