/*
 * Builds the form parameters for a create-live-room request and turns the server's JSON reply into
 * a CreateLiveRoomEntity. The constructor stores the subject, the invitee ids and the boolean room
 * switches in public fields. generateParameters combines these fields with the device type, OS,
 * app version and Wi-Fi state, and getServerUrl gives the fixed endpoint. parse returns null when
 * the body is empty or is not a JSON object. Otherwise it returns an entity carrying the code,
 * filled with room data only when the code is 0.
 */
package com.mivaro.imengine.http.task;

import android.os.Build;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.CreateLiveRoomEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建直播房间
 */
public class HttpCreateLiveRoomTask extends BaseHttpTask<CreateLiveRoomEntity> {
    //主题
    public String subject;
    //受邀人id
    public List<String> invitees;
    public boolean force;

    public boolean lock;
    public boolean videoRecord;

    public boolean sendMsgEnable;
    public boolean rewardEnable;
    public boolean replayEnable;
    public boolean qaEnable;
    /**
     * Holds the constructor's lecturers argument and is sent to the server as "source".
     */
    public int source;

    public HttpCreateLiveRoomTask(String subject, List<String> invitees, boolean force, boolean lock,
                                  boolean videoRecord,
                                  boolean _sendMsgEnable,
                                  boolean _rewardEnable,
                                  boolean _replayEnable,
                                  boolean _qaEnable,
                                  int lecturers) {
        this.subject = subject;
        this.invitees = invitees;
        this.force = force;
        this.lock = lock;
        this.videoRecord = videoRecord;
        this.sendMsgEnable = _sendMsgEnable;
        this.rewardEnable = _rewardEnable;
        this.replayEnable = _replayEnable;
        this.qaEnable = _qaEnable;
        this.source = lecturers;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        // The value is "pad" when DisplayUtils.isPad() is true and "mobile" otherwise.
        params.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
        params.put("subject", subject);
        // invitees must be non-null because TextUtils.join iterates it. Ids are comma-joined, so
        // ["a","b"] becomes "a,b", and an empty list is sent as "".
        params.put("invitees", TextUtils.join(",", invitees));
        params.put("force", String.valueOf(force));
        params.put("lock", String.valueOf(lock));
        params.put("videoRecord", String.valueOf(videoRecord));
        params.put("clientType", "Android");
        params.put("clientOsVersion", Build.VERSION.RELEASE);
        params.put("deviceName", Build.DEVICE);
        params.put("appVersion", VersionUtils.getCurrentVersionName());
        // networkType is added only while Wi-Fi is connected; on any other network the key is left
        // out rather than sent empty.
        if (NetworkUtil.isWifiConnected(ProtocolEngine.getContext())) {
            params.put("networkType",
                    ProtocolEngine.getContext().getResources().getString(R.string.network_type_wifi));
        }
        params.put("sendMsgEnable", String.valueOf(sendMsgEnable));
        params.put("rewardEnable", String.valueOf(rewardEnable));
        params.put("replayEnable", String.valueOf(replayEnable));
        params.put("qaEnable", String.valueOf(qaEnable));
        params.put("source", String.valueOf(source));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CREATE_LIVE_ROOM;
    }

    @Override
    public CreateLiveRoomEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }

        CreateLiveRoomEntity entity = new CreateLiveRoomEntity();
        // The Integer.MIN_VALUE default means a missing or non-numeric code can never equal 0, so
        // such replies take the error branch.
        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        if (code == 0) {
            JSONObject data = jsonResponse.optJSONObject("data");
            // A success code with no data object still yields an entity that has only its code
            // set.
            if (data != null) {
                JSONObject roomInfoObject = data.optJSONObject("roomInfo");
                if (roomInfoObject != null) {
                    // roomInfo is converted by HttpEntityResolver; when the key is absent, the
                    // room info stays unset.
                    entity.setRoomInfo(HttpEntityResolver.parseLiveRoomEntity(roomInfoObject));
                }
                // optString and optLong give "" and 0 when their keys are missing, so pushUrl and
                // timestamp are always set on success.
                entity.setPushUrl(data.optString("pushUrl"));
                entity.setTimestamp(data.optLong("timestamp"));
            }
        } else {
            // On failure the server's errorMessage is kept for the caller, and the raw body goes
            // to reportException.
            entity.setMessage(jsonResponse.optString("errorMessage"));
            reportException(responseString);
        }
        return entity;
    }

}
