/*
 * Builds the request for joining a live room and turns the server's JSON reply into a
 * JoinLiveRoomEntity. generateParameters picks one room identifier, then adds the force flag and a
 * fixed set of device and client fields. getServerUrl names the endpoint, and parse reads the
 * reply. A reply with code 0 carries room details under data.roomInfo, while any other code
 * carries an error message and the raw reply is passed to reportException.
 */
package com.mivaro.imengine.http.task;

import android.os.Build;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.JoinLiveRoomEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 加入直播间
 *
 */
public class HttpJoinLiveRoomTask extends BaseHttpTask<JoinLiveRoomEntity> {
    public String roomNumber;
    public String roomId;
    public String liveId;
    public boolean force;

    public HttpJoinLiveRoomTask(String roomNumber, String roomId, String liveId, boolean force) {
        this.roomNumber = roomNumber;
        this.roomId = roomId;
        this.liveId = liveId;
        this.force = force;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // Only one identifier is sent, chosen in the order roomNumber, roomId, liveId; for example
        // roomNumber "" with roomId "r1" sends only roomId, and if all three are empty no
        // identifier key is sent at all.
        if (!TextUtils.isEmpty(roomNumber)) {
            params.put("roomNumber", roomNumber);
        } else if (!TextUtils.isEmpty(roomId)) {
            params.put("roomId", roomId);
        } else if (!TextUtils.isEmpty(liveId)) {
            params.put("liveId", liveId);
        }
        params.put("force", String.valueOf(force));
        // resource is "pad" or "mobile" depending on DisplayUtils.isPad.
        params.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        params.put("clientType", "Android");
        params.put("clientOsVersion", Build.VERSION.RELEASE);
        params.put("deviceName", Build.DEVICE);
        params.put("appVersion", VersionUtils.getCurrentVersionName());
        // networkType is added only on Wi-Fi; on any other connection the key is left out entirely
        // rather than sent with a different value.
        if (NetworkUtil.isWifiConnected(ProtocolEngine.getContext())) {
            params.put("networkType", ProtocolEngine.getContext().getResources().getString(R.string.network_type_wifi));
        }
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_JOIN_LIVE_ROOM;
    }

    @Override
    public JoinLiveRoomEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }
        JoinLiveRoomEntity entity = new JoinLiveRoomEntity();
        // A missing or non-numeric code becomes Integer.MIN_VALUE, which is nonzero and so goes
        // down the error branch.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject body = jsonObject.optJSONObject("data");
            if (body != null) {
                JSONObject roomInfo = body.optJSONObject("roomInfo");
                if (roomInfo != null) {
                    entity.setRoomInfo(HttpEntityResolver.parseLiveRoomEntity(roomInfo));
                }
                // The timestamp is read from the top level of the reply, not from data, yet it is
                // set only when data is present.
                entity.setTimestamp(jsonObject.optLong("timestamp"));
            }
        } else {
            entity.setMessage(jsonObject.optString("errorMessage"));
            reportException(responseString);
        }
        return entity;
    }
}
