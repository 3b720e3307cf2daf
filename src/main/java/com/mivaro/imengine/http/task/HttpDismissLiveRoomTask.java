/*
 * Asks the server to dismiss a live room and reduces the reply to its numeric "code" in a
 * DismissLiveRoomEntity. The request carries the room id plus a "resource" value naming the device
 * class. Any non-zero or missing code is passed to reportException.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DismissLiveRoomEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDismissLiveRoomTask extends BaseHttpTask<DismissLiveRoomEntity> {
    public String roomId;

    public HttpDismissLiveRoomTask(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DISMISS_LIVE_ROOM;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("roomId", roomId);
        // Evaluated on every generateParameters call: "pad" when DisplayUtils.isPad() is true,
        // otherwise "mobile".
        params.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        return params;
    }

    @Override
    public DismissLiveRoomEntity parse(HttpResponse httpResponse) {
        // An empty body or one that parseJsonObject cannot turn into an object yields null rather
        // than an entity.
        String responseString = readResponseString(httpResponse);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }
        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }
        DismissLiveRoomEntity response = new DismissLiveRoomEntity();
        // A missing "code" becomes Integer.MIN_VALUE, so it counts as a failure below.
        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        response.setCode(code);
        if (code != 0) {
            reportException(responseString);
        }
        return response;
    }
}
