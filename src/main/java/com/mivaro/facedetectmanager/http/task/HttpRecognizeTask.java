/*
 * Posts one piece of face file data together with a group id to the recognize endpoint and turns
 * the JSON reply into a RecognizeEntity. The constructor builds the request body once and stores
 * it in checkPersonBody. generateParameters later wraps that body with appId and a freshly read
 * sign, and generateHeader marks the payload as JSON. parse keeps status, msg and requestId, and
 * adds a list of candidate persons only when the reply holds a non-empty data.persons array.
 */
package com.mivaro.facedetectmanager.http.task;

import com.mivaro.douya.xutils.http.ResponseStream;
import com.mivaro.facedetectmanager.FaceDetectManager;
import com.mivaro.facedetectmanager.http.entity.RecognitionPersonEntity;
import com.mivaro.facedetectmanager.http.entity.RecognizeEntity;
import com.mivaro.facedetectmanager.http.util.HttpConstants;
import com.mivaro.facedetectmanager.utils.LivingDetectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRecognizeTask extends BaseHttpTask<RecognizeEntity> {
    public String appId;

    public String checkPersonBody;

    public HttpRecognizeTask(String appId,
                             String groupId,
                             String fileDataOne
    ) {
        this.appId = appId;

        JSONObject bodyData = new JSONObject();

        try {
            // putOpt skips any key whose value is null, so a null groupId or fileDataOne leaves
            // that key out of the body instead of failing.
            bodyData.putOpt("compare", false);
            bodyData.putOpt("groupId", groupId);
            bodyData.putOpt("fileDataOne", fileDataOne);
            // 增加静默活体模式
            if (LivingDetectionUtils.isSilentLivingDetection()) {
                // The silent-liveness mode is read here, once per task, so changing that mode
                // after construction does not alter a body that is already built.
                bodyData.putOpt("livenessScene", 1);
            }
            bodyData.putOpt("retureFeature", true);
            // If a put throws, checkPersonBody stays null, and that null is what
            // generateParameters sends under checkPerson.
            checkPersonBody = bodyData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> generateHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appId", appId);
        // The sign is fetched on every call rather than stored, so each parameter build uses the
        // manager's current value.
        params.put("sign", FaceDetectManager.getInstance().getSign());
        params.put("checkPerson", checkPersonBody);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_RECOGNIZE;
    }

    @Override
    public RecognizeEntity parse(ResponseStream responseStream) {
        String responseBody = readResponseString(responseStream);
        // Only a null body stops parsing here; an empty string is still passed on to
        // parseJsonObject.
        if (responseBody == null) return null;

        JSONObject reply = parseJsonObject(responseBody);
        if (reply == null) return null;

        RecognizeEntity recognizeEntity = new RecognizeEntity();

        // A missing or non-numeric status becomes Integer.MIN_VALUE, which callers can tell apart
        // from a real status code.
        int status = reply.optInt("status", Integer.MIN_VALUE);

        recognizeEntity.setStatus(status);

        // optString yields an empty string, not null, when msg or requestId is absent.
        recognizeEntity.setMessage(reply.optString("msg"));

        recognizeEntity.setRequestId(reply.optString("requestId"));

        JSONObject data = reply.optJSONObject("data");
        // Without a data object the entity is still returned, carrying only status, msg and
        // requestId, and persons is left unset.
        if (data == null) return recognizeEntity;

        JSONArray personsArray = data.optJSONArray("persons");
        if (personsArray == null || personsArray.length() == 0) return recognizeEntity;

        try {
            ArrayList<RecognitionPersonEntity> personEntities = new ArrayList<RecognitionPersonEntity>();
            for (int i = 0; i < personsArray.length(); i++) {
                // getJSONObject throws if an element is not an object. The catch below then skips
                // setPersons, so one bad element drops the whole list, not just that entry.
                JSONObject obj = personsArray.getJSONObject(i);
                RecognitionPersonEntity recognitionPersonEntity = new RecognitionPersonEntity();
                recognitionPersonEntity.setCtfno(obj.optString("ctfno"));
                recognitionPersonEntity.setCtfname(obj.optString("ctfname"));
                // optDouble gives NaN for a missing or non-numeric score, and the value is still
                // NaN after the cast to float.
                recognitionPersonEntity.setScore((float) obj.optDouble("score"));
                personEntities.add(recognitionPersonEntity);
            }
            recognizeEntity.setPersons(personEntities);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recognizeEntity;
    }

}
