/*
 * Sends a scheduled live broadcast, taken from a PreLiveInfoEntity, to the create-pre-live
 * endpoint and reads back its ids. generateParameters flattens the entity and the version number
 * into form fields, normalising the optional values. parse returns null for an empty or non-JSON
 * body. Otherwise it returns an entity with the code, and only code 0 adds preId, roomId and
 * roomNumber.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CreatePreLiveEntity;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 创建预约直播
 */
public class HttpCreatePreLiveTask extends BaseHttpTask<CreatePreLiveEntity> {

    /**
     * Must be non-null before generateParameters runs, because every field is read from it.
     */
    public PreLiveInfoEntity preLiveInfo;

    public int version;

    public HttpCreatePreLiveTask(PreLiveInfoEntity _preLiveInfo, int _version) {
        this.preLiveInfo = _preLiveInfo;
        version = _version;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("creator", preLiveInfo.getCreator());
        params.put("subject", preLiveInfo.getSubject());
        // An empty or null detail is sent as "", so the key is always present.
        params.put("detail",
                TextUtils.isEmpty(preLiveInfo.getDetail()) ? "" : preLiveInfo.getDetail());
        params.put("beginDate", String.valueOf(preLiveInfo.getBeginDate()));
        params.put("endDate", String.valueOf(preLiveInfo.getEndDate()));
        List<String> guestList = preLiveInfo.getGuestList();
        // guestList is left out entirely when it is null or empty; otherwise the ids are
        // comma-joined.
        if (guestList != null && !guestList.isEmpty()) {
            params.put("guestList", TextUtils.join(",", guestList));
        }
        // A non-positive remind time is normalised to "-1": 15 is sent as "15", while 0 is sent as
        // "-1".
        if (preLiveInfo.getRemindTime() > 0) {
            params.put("remindTime", String.valueOf(preLiveInfo.getRemindTime()));
        } else {
            params.put("remindTime", "-1");
        }
        // The lock flag goes out under the key "locked".
        params.put("locked", String.valueOf(preLiveInfo.isLock()));
        params.put("videoRecord", String.valueOf(preLiveInfo.isVideoRecord()));


        params.put("sendMsgEnable", String.valueOf(preLiveInfo.isSendMsgEnable()));
        params.put("rewardEnable", String.valueOf(preLiveInfo.isRewardEnable()));
        params.put("replayEnable", String.valueOf(preLiveInfo.isReplayEnable()));
        params.put("qaEnable", String.valueOf(preLiveInfo.isQaEnable()));

        // version comes from the constructor, not from preLiveInfo.
        params.put("version", String.valueOf(version));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_CREATE_PRE_LIVE;
    }

    @Override
    public CreatePreLiveEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonResponse = parseJsonObject(responseString);
        if (jsonResponse == null) {
            return null;
        }

        CreatePreLiveEntity entity = new CreatePreLiveEntity();
        int code = jsonResponse.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);
        // On success, a missing data object leaves the ids unset, and missing keys inside data
        // become "".
        if (code == 0) {
            JSONObject data = jsonResponse.optJSONObject("data");
            if (data != null) {
                entity.setPreId(data.optString("preId"));
                entity.setRoomId(data.optString("roomId"));
                entity.setRoomNumber(data.optString("roomNumber"));

            }
        } else {
            // No error message is stored here; only the code and the reported raw body reflect the
            // failure.
            reportException(responseString);
        }
        return entity;
    }


}
