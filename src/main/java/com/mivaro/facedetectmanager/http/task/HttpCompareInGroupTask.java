/*
 * Asks the server to compare a face image against one certificate number in a group. The
 * constructor packs the arguments into a JSON string once, and generateParameters sends it under
 * compareInGroup together with appId and sign. The JSON Content-Type header makes the runner send
 * the whole map as a JSON body. parse reads status, message, request id and a confidence score.
 */
package com.mivaro.facedetectmanager.http.task;

import com.mivaro.douya.xutils.http.ResponseStream;
import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.facedetectmanager.http.entity.CompareInGroupEntity;
import com.mivaro.facedetectmanager.http.util.HttpConstants;
import com.mivaro.facedetectmanager.utils.LivingDetectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCompareInGroupTask extends BaseHttpTask<CompareInGroupEntity> {

    public String appId;
    public String requstBody;

    public HttpCompareInGroupTask(String appId, String groupId, String ctfNo, String fileData) {
        this.appId = appId;
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.putOpt("ctfno", ctfNo);
            jsonBody.putOpt("groupId", groupId);
            jsonBody.putOpt("fileData", fileData);
            // livenessScene is set to 1 only while silent living detection is enabled.
            if(LivingDetectionUtils.isSilentLivingDetection()) {
                jsonBody.putOpt("livenessScene", 1);
            }
            // If putOpt throws, requstBody stays null and compareInGroup is sent with a null
            // value.
            requstBody = jsonBody.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> generateHeader() {
        Map<String,String> header=new HashMap<String,String>();
        header.put("Content-Type", "application/json");
        return header;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("appId", appId);
        params.put("sign", FaceDetectManager.getInstance().getSign());
        params.put("compareInGroup", requstBody);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_COMPARE_IN_GROUP;
    }

    @Override
    public CompareInGroupEntity parse(ResponseStream ins) {
        String result = readResponseString(ins);
        if (result == null) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(result);
        if (jsonObject == null) {
            return null;
        }

        CompareInGroupEntity entity = new CompareInGroupEntity();
        // A missing or non-numeric status becomes Integer.MIN_VALUE, so callers can tell it apart
        // from any real status.
        int status = jsonObject.optInt("status", Integer.MIN_VALUE);
        entity.setStatus(status);
        String msg = jsonObject.optString("msg");
        entity.setMessage(msg);
        String requestId = jsonObject.optString("requestId");
        entity.setRequestId(requestId);

        JSONObject data = jsonObject.optJSONObject("data");
        // Without a data object the entity keeps only status, message and request id.
        if (data == null) {
            return entity;
        }
        // A missing confidence reads as NaN from optDouble and stays NaN after the float cast.
        entity.setConfidence((float) data.optDouble("confidence"));

        return entity;
    }

}
