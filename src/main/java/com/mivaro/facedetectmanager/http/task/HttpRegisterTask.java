/*
 * Sends face file data with a ctfno and a group id to the register endpoint and reads a faceId
 * from the reply. The constructor serializes the JSON body once into registerBody.
 * generateParameters wraps it with appId and the current sign under the register key. parse maps
 * status, msg and data.faceId onto a RegisterEntity.
 */
package com.mivaro.facedetectmanager.http.task;

import android.text.TextUtils;

import com.mivaro.douya.xutils.http.ResponseStream;
import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.facedetectmanager.http.entity.RegisterEntity;
import com.mivaro.facedetectmanager.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRegisterTask extends BaseHttpTask<RegisterEntity> {
    public String appId;

    public String registerBody;

    public HttpRegisterTask(String appId,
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
            // ctfname and accountId are sent only when non-empty, so an empty string is treated
            // like null and the key is left out.
            if (!TextUtils.isEmpty(ctfname)) {
                bodyData.putOpt("ctfname", ctfname);
            }
            // regFileType is included only when it is positive; for example, 0 or -1 leaves the
            // key out entirely.
            if (regFileType > 0) {
                bodyData.putOpt("regFileType", regFileType);
            }
            bodyData.putOpt("groupId", groupId);
            if (!TextUtils.isEmpty(accountId)) {
                bodyData.putOpt("accountId", accountId);
            }
            // regFileData has no emptiness check, so an empty string is sent as is; only null is
            // dropped, by putOpt.
            bodyData.putOpt("regFileData", regFileData);

            // If any put throws, registerBody stays null and generateParameters sends null under
            // register.
            registerBody = bodyData.toString();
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
        params.put("register", registerBody);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_REGISTER;
    }

    @Override
    public RegisterEntity parse(ResponseStream responseStream) {
        String response = readResponseString(responseStream);
        // Both a null and an empty response return null before any JSON parsing.
        if (TextUtils.isEmpty(response)) return null;

        JSONObject reply = parseJsonObject(response);
        if (reply == null) return null;

        RegisterEntity registerEntity = new RegisterEntity();

        // Integer.MIN_VALUE marks a missing or non-numeric status.
        int status = reply.optInt("status", Integer.MIN_VALUE);
        registerEntity.setStatus(status);
        registerEntity.setMessage(reply.optString("msg"));

        JSONObject data = reply.optJSONObject("data");
        // With no data object the caller still gets status and msg, but faceId stays unset.
        if (data == null) return registerEntity;

        // optString returns an empty string when faceId is absent, so an empty faceId here means
        // the key was missing.
        String faceId = data.optString("faceId");
        registerEntity.setFaceId(faceId);
        return registerEntity;
    }

}
