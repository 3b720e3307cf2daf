/*
 * Updates three switches of a live room, for sending messages, rewards and Q&A. They are posted
 * with the roomId and a device resource to HttpConstants.URL_CHANGE_LIVE_SETTING. parse returns a
 * ChangeLiveSettingEntity with the result code and, only on failure, the server's error message.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ChangeLiveSettingEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpChangeLiveSettingTask extends BaseHttpTask<ChangeLiveSettingEntity> {

    public String roomId;
    public boolean sendMsgEnable;
    public boolean rewardEnable;
    public boolean qaEnable;

    public HttpChangeLiveSettingTask(String roomId, boolean sendMsgEnable,
                                     boolean rewardEnable, boolean qaEnable) {
        this.roomId = roomId;
        this.sendMsgEnable = sendMsgEnable;
        this.rewardEnable = rewardEnable;
        this.qaEnable = qaEnable;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CHANGE_LIVE_SETTING;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<>();

        parameters.put("roomId", roomId);
        // "pad" when DisplayUtils.isPad() returns true, otherwise "mobile".
        parameters.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        // Each switch is sent through String.valueOf, so for example qaEnable false goes out as
        // the text "false".
        parameters.put("sendMsgEnable", String.valueOf(sendMsgEnable));
        parameters.put("rewardEnable", String.valueOf(rewardEnable));
        parameters.put("qaEnable", String.valueOf(qaEnable));

        return parameters;
    }

    @Override
    public ChangeLiveSettingEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseStr);
        if (jsonObject == null) {
            return null;
        }

        ChangeLiveSettingEntity entity = new ChangeLiveSettingEntity();

        // Integer.MIN_VALUE marks a missing or non-numeric code, which takes the failure branch.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            // errorMessage is copied only on failure, so the entity's message stays unset on
            // success; a missing errorMessage gives an empty string.
            entity.setMessage(jsonObject.optString("errorMessage"));

            reportException(responseStr);
        }

        return entity;
    }
}
