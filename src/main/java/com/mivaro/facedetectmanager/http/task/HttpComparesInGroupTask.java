/*
 * Compares a face image against several certificate numbers in a group in one request. The
 * constructor builds the JSON body once with the numbers as a ctfnos array, and generateParameters
 * sends it as comparesInGroup with appId and sign. The JSON Content-Type header makes the runner
 * post the map as JSON. parse fills in status, message and request id, then the score and ctfno of
 * the first entry in data.persons.
 */
package com.mivaro.facedetectmanager.http.task;

import com.mivaro.douya.xutils.http.ResponseStream;
import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.facedetectmanager.http.entity.ComparesInGroupEntity;
import com.mivaro.facedetectmanager.http.util.HttpConstants;
import com.mivaro.facedetectmanager.utils.LivingDetectionUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpComparesInGroupTask extends BaseHttpTask<ComparesInGroupEntity> {

    public String appId;
    public String requstBody;

    public HttpComparesInGroupTask(String appId, String groupId, String[] ctfNos, String fileData) {
        this.appId = appId;
        JSONObject jsonBody = new JSONObject();
        try {
            JSONArray jsonCtfNos = new JSONArray();
            // ctfNos must not be null, because the loop would throw; an empty array gives an empty
            // ctfnos list. Order is kept, e.g. {"A","B"} becomes ["A","B"].
            for (String ctfNo : ctfNos) {
                jsonCtfNos.put(ctfNo);
            }
            jsonBody.putOpt("ctfnos", jsonCtfNos);
            jsonBody.putOpt("groupId", groupId);
            jsonBody.putOpt("fileData", fileData);
            // livenessScene 1 is added only while silent living detection is enabled.
            if(LivingDetectionUtils.isSilentLivingDetection()) {
                jsonBody.putOpt("livenessScene", 1);
            }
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
        params.put("comparesInGroup", requstBody);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_COMPARES_IN_GROUP;
    }

    @Override
    public ComparesInGroupEntity parse(ResponseStream ins) {
        String result = readResponseString(ins);
        if (result == null) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(result);
        if (jsonObject == null) {
            return null;
        }

        ComparesInGroupEntity entity = new ComparesInGroupEntity();
        // Integer.MIN_VALUE marks a missing or non-numeric status.
        int status = jsonObject.optInt("status", Integer.MIN_VALUE);
        entity.setStatus(status);
        String msg = jsonObject.optString("msg");
        entity.setMessage(msg);
        String requestId = jsonObject.optString("requestId");
        entity.setRequestId(requestId);

        JSONObject data = jsonObject.optJSONObject("data");
        if (data == null) {
            return entity;
        }
        JSONArray persons = data.optJSONArray("persons");
        // When persons is absent, score and ctfno keep their defaults.
        if (persons != null) {
            // the first person is the best match; the array may be empty
            JSONObject person = persons.optJSONObject(0);
            if (person != null) {
                // optDouble gives NaN for a missing score, and optString gives an empty string for
                // a missing ctfno.
                entity.setScore((float) person.optDouble("score"));
                entity.setCtfno(person.optString("ctfno"));
            }
        }

        return entity;
    }

}
