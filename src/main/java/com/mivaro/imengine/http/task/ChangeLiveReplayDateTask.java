/*
 * Asks for a new expiry date on a room's replay. The room id and the expiry value go out as a
 * string parameter map. parse reads the reply's "code" into the entity, and whenever that code is
 * non-zero it adds "errorMessage" and reports the raw reply.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ChangeLiveReplayDateEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 续期回看
 */
public class ChangeLiveReplayDateTask extends BaseHttpTask<ChangeLiveReplayDateEntity> {
    public String roomId;
    public long expiryDate;

    public ChangeLiveReplayDateTask(String roomId, long expiryDate) {
        this.roomId = roomId;
        this.expiryDate = expiryDate;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("roomId", roomId);
        // expiryDate is sent as its decimal text, e.g. 86400 becomes "86400", with no unit
        // conversion.
        parameters.put("expiryDate", String.valueOf(expiryDate));
        return parameters;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CHANGE_LIVE_REPLAY_DATE;
    }

    @Override
    public ChangeLiveReplayDateEntity parse(HttpResponse response) {
        String responseData = readResponseString(response);
        if (TextUtils.isEmpty(responseData)) {
            return null;
        }
        JSONObject object = parseJsonObject(responseData);
        if (object == null) {
            return null;
        }
        ChangeLiveReplayDateEntity entity = new ChangeLiveReplayDateEntity();
        // A reply without "code" gives Integer.MIN_VALUE, which counts as a failure. For
        // {"code":5,"errorMessage":"x"} the entity gets code 5 and message "x", and the whole
        // reply text is reported.
        int resultCode = object.optInt("code", Integer.MIN_VALUE);
        entity.setCode(resultCode);
        if (resultCode != 0) {
            entity.setMessage(object.optString("errorMessage"));
            reportException(responseData);
        }
        return entity;
    }

}
