/*
 * Sends a like for a speaker in a room and reads back whether it was accepted. The request carries
 * roomId, speakerId and a resource flag that tells the server whether the device is a pad or a
 * phone. On code 0 the data object's success and errorMsg are copied onto the entity. Other codes
 * are reported, and empty bodies give null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GiveLikeEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpGiveLikeTask extends BaseHttpTask<GiveLikeEntity> {

    public String roomId;
    public String speakerId;

    public HttpGiveLikeTask(String roomId, String speakerId) {
        this.roomId = roomId;
        this.speakerId = speakerId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomId", roomId);
        map.put("speakerId", speakerId);
        // DisplayUtils.isPad() picks the value: true sends pad, false sends mobile.
        map.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GIVE_LIKE;
    }

    @Override
    public GiveLikeEntity parse(HttpResponse response) {

        String result = readResponseString(response);

        if (TextUtils.isEmpty(result)) {
            return null;
        }
        GiveLikeEntity entity = null;

        JSONObject responseJson = parseJsonObject(result);
        if (responseJson != null) {
            entity = new GiveLikeEntity();
            int code = responseJson.optInt("code", Integer.MIN_VALUE);

            entity.setCode(code);

            switch (code) {

                case 0:
                    JSONObject jsonObject = responseJson.optJSONObject("data");
                    // A code-0 reply without data still returns the entity, with only its code
                    // set.
                    if (jsonObject == null) {
                        break;
                    }
                    int success = jsonObject.optInt("success");
                    // errorMsg is read as an int, so a non-numeric message comes through as 0.
                    int errorMsg = jsonObject.optInt("errorMsg");
                    entity.setSuccess(success);
                    entity.setErrorMsg(errorMsg);

                    break;

                default:
                    reportException(result);
            }

        }

        return entity;

    }

}
