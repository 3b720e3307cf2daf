/*
 * Sends a gift of a given type and amount to a speaker in a room, reporting the device kind as pad
 * or mobile. On code 0 the data object's already and success integers are copied onto the entity;
 * a missing data object leaves them unset. Other codes are reported, and empty bodies give null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GiveRewardEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpGiveRewardTask extends BaseHttpTask<GiveRewardEntity> {

    public String roomId;
    public String speakerId;
    public int giftType;
    public int giftSum;

    public HttpGiveRewardTask(String roomId, String speakerId, int giftType, int giftSum) {
        this.roomId = roomId;
        this.speakerId = speakerId;
        this.giftType = giftType;
        this.giftSum = giftSum;
    }

    @Override
    public Map<String, String> generateParameters() {

        Map<String, String> params = new HashMap<String, String>();

        params.put("roomId", roomId);
        params.put("speakerId", speakerId);
        // giftType and giftSum are sent as decimal strings, so giftType 2 and giftSum 10 become
        // "2" and "10"; no range check happens here.
        params.put("giftType", String.valueOf(giftType));
        params.put("giftSum", String.valueOf(giftSum));
        params.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GIVE_REWARD;
    }

    @Override
    public GiveRewardEntity parse(HttpResponse response) {

        String result = readResponseString(response);

        if (TextUtils.isEmpty(result)) {
            return null;
        }
        GiveRewardEntity entity = null;

        JSONObject responseJson = parseJsonObject(result);
        if (responseJson != null) {
            entity = new GiveRewardEntity();
            int code = responseJson.optInt("code", Integer.MIN_VALUE);

            entity.setCode(code);

            switch (code) {
                case 0:
                    JSONObject jsonObject = responseJson.optJSONObject("data");
                    if (jsonObject != null) {
                        // Both values default to 0 when absent, so a missing success reads the
                        // same as a server-sent 0.
                        int already = jsonObject.optInt("already");
                        int success = jsonObject.optInt("success");
                        entity.setAlready(already);
                        entity.setSuccess(success);

                    }

                    break;

                default:
                    reportException(result);
            }

        }

        return entity;

    }

}
