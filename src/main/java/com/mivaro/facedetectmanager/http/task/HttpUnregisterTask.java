/*
 * Sends a ctfno and a group id to the unregister endpoint and reads back only the outcome. The
 * body is serialized once in the constructor into unregBody. generateParameters sends it under the
 * unreg key with appId and the current sign. parse maps status, msg and requestId onto an
 * UnregisterEntity.
 */
package com.mivaro.facedetectmanager.http.task;

import android.text.TextUtils;

import com.mivaro.douya.xutils.http.ResponseStream;
import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.facedetectmanager.http.entity.UnregisterEntity;
import com.mivaro.facedetectmanager.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUnregisterTask extends BaseHttpTask<UnregisterEntity> {

    public String appId;
    public String unregBody;

    public HttpUnregisterTask(String appId, String groupId, String ctfno) {
        this.appId = appId;
        JSONObject bodyData = new JSONObject();

        try {
            // putOpt leaves out a null ctfno or groupId instead of sending null. If a put throws,
            // unregBody stays null.
            bodyData.putOpt("ctfno", ctfno);
            bodyData.putOpt("groupId", groupId);
            unregBody = bodyData.toString();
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
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("sign", FaceDetectManager.getInstance().getSign());
        // The sign is read at call time, not at construction.
        params.put("unreg", unregBody);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UNREGISTER;
    }

    @Override
    public UnregisterEntity parse(ResponseStream responseStream) {
        String response = readResponseString(responseStream);
        // Both a null and an empty response return null before any JSON parsing.
        if (TextUtils.isEmpty(response)) return null;

        JSONObject reply = parseJsonObject(response);
        if (reply == null) return null;

        UnregisterEntity unregisterEntity = new UnregisterEntity();

        // Integer.MIN_VALUE marks a missing or non-numeric status. Unlike the register and update
        // tasks, no data object is read from this reply.
        int status = reply.optInt("status", Integer.MIN_VALUE);
        unregisterEntity.setStatus(status);

        unregisterEntity.setMessage(reply.optString("msg"));

        // optString gives an empty string when requestId is absent.
        unregisterEntity.setRequestId(reply.optString("requestId"));

        return unregisterEntity;
    }

}
