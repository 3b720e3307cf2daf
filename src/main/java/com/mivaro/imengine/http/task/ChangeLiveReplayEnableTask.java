/*
 * Switches replay on or off for a room. The room id and the flag go out as a string parameter map.
 * parse copies the reply's "code" into the entity, and whenever that code is non-zero it adds
 * "errorMessage" and reports the raw reply. An empty or non-JSON body gives null.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ChangeLiveReplayEnableEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 开启/关闭回看
 */
public class ChangeLiveReplayEnableTask extends BaseHttpTask<ChangeLiveReplayEnableEntity> {
    public String roomId;
    public boolean replayEnable;

    public ChangeLiveReplayEnableTask(String roomId, boolean replayEnable) {
        this.roomId = roomId;
        this.replayEnable = replayEnable;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("roomId", roomId);
        // String.valueOf turns the flag into "true" or "false".
        parameters.put("replayEnable", String.valueOf(replayEnable));
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CHANGE_LIVE_REPLAY_ENABLE;
    }

    @Override
    public ChangeLiveReplayEnableEntity parse(HttpResponse response) {
        String responseData = readResponseString(response);
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        JSONObject object = parseJsonObject(responseData);
        if (object == null) {
            return null;
        }
        ChangeLiveReplayEnableEntity entity = new ChangeLiveReplayEnableEntity();
        // Only code 0 counts as success; a missing code reads as Integer.MIN_VALUE and so takes
        // the error branch.
        int resultCode = object.optInt("code", Integer.MIN_VALUE);
        entity.setCode(resultCode);
        if (resultCode != 0) {
            entity.setMessage(object.optString("errorMessage"));
            reportException(responseData);
        }
        return entity;
    }

}
