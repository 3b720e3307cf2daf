/*
 * Looks up a registered person by certificate number within a group. The constructor serialises
 * ctfno and groupId into a JSON string, and generateParameters sends it as findPerson with appId
 * and sign. The JSON Content-Type header makes the runner post the map as a JSON body. parse
 * returns status, message and request id, plus the person's certificate number, name and face id
 * when data is present.
 */
package com.mivaro.facedetectmanager.http.task;

import android.text.TextUtils;

import com.mivaro.douya.xutils.http.ResponseStream;
import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.facedetectmanager.http.entity.FindPersonEntity;
import com.mivaro.facedetectmanager.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFindPersonTask extends BaseHttpTask<FindPersonEntity> {

    public String appId;
    public String requstBody;

    public HttpFindPersonTask(String appId, String groupId, String ctfNo) {
        this.appId = appId;
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.putOpt("ctfno", ctfNo);
            jsonBody.putOpt("groupId", groupId);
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
        params.put("findPerson", requstBody);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_FIND_PERSON;
    }

    @Override
    public FindPersonEntity parse(ResponseStream ins) {
        String result = readResponseString(ins);
        // Unlike the compare tasks, this rejects an empty response string as well as null.
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject jsonObject = parseJsonObject(result);
        if (jsonObject == null) {
            return null;
        }

        FindPersonEntity entity = new FindPersonEntity();
        // The status is Integer.MIN_VALUE when the key is absent or not numeric.
        int status = jsonObject.optInt("status", Integer.MIN_VALUE);
        entity.setStatus(status);
        String msg = jsonObject.optString("msg");
        entity.setMessage(msg);
        String requestId = jsonObject.optString("requestId");
        entity.setRequestId(requestId);

        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            // Missing fields become empty strings; the response key ctfNo is camel case, while the
            // request key is ctfno.
            entity.setCtfNo(data.optString("ctfNo"));
            entity.setCtfName(data.optString("ctfName"));
            entity.setFaceId(data.optString("faceId"));
        }

        return entity;
    }

}
