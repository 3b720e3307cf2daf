/*
 * Builds the edit request for a scheduled live broadcast. Fields of a PreLiveInfoEntity, the
 * guests to add and remove, and a version number are flattened into string parameters for
 * URL_UPDATE_PRE_LIVE. The reply becomes an UpdatePreLiveEntity that stores the code and, on
 * failure, the server's errorMessage. It follows the pre-meeting edit task, except that both
 * guest-list keys are always sent here.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.entity.http.UpdatePreLiveEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预直播编辑
 */
public class HttpUpdatePreLiveTask extends BaseHttpTask<UpdatePreLiveEntity> {

    public PreLiveInfoEntity preLiveInfo;
    public List<String> addGuestList;
    public List<String> delGuestList;
    /**
     * Sent as version and passed through unchanged, e.g. 3 goes out as "3".
     */
    public int preLiveVersion;

    public HttpUpdatePreLiveTask(PreLiveInfoEntity preLiveInfo,
                                 List<String> addGuestList,
                                 List<String> delGuestList,
                                 int preLiveVersion) {
        this.preLiveInfo = preLiveInfo;
        this.addGuestList = addGuestList;
        this.delGuestList = delGuestList;
        this.preLiveVersion = preLiveVersion;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("preId", preLiveInfo.getPreId());
        params.put("subject", preLiveInfo.getSubject());
        // A null or empty detail is sent as an empty string, so the key always carries text.
        params.put("detail", TextUtils.isEmpty(preLiveInfo.getDetail()) ? "" : preLiveInfo.getDetail());
        params.put("beginDate", String.valueOf(preLiveInfo.getBeginDate()));
        params.put("endDate", String.valueOf(preLiveInfo.getEndDate()));
        // Both guest-list keys are always present: an empty string for a null or empty list,
        // otherwise the ids joined by commas, e.g. [u1, u2] becomes "u1,u2".
        if (addGuestList == null || addGuestList.isEmpty()) {
            params.put("addGuestList", "");
        } else {
            params.put("addGuestList", TextUtils.join(",", addGuestList));
        }
        if (delGuestList == null || delGuestList.isEmpty()) {
            params.put("delGuestList", "");
        } else {
            params.put("delGuestList", TextUtils.join(",", delGuestList));
        }
        // A remindTime of zero or below is sent as -1, e.g. 0 goes out as "-1", while 15 goes out
        // as "15".
        if (preLiveInfo.getRemindTime() > 0) {
            params.put("remindTime", String.valueOf(preLiveInfo.getRemindTime()));
        } else {
            params.put("remindTime", "-1");
        }
        params.put("locked", String.valueOf(preLiveInfo.isLock()));
        params.put("videoRecord", String.valueOf(preLiveInfo.isVideoRecord()));
        params.put("sendMsgEnable", String.valueOf(preLiveInfo.isSendMsgEnable()));
        params.put("rewardEnable", String.valueOf(preLiveInfo.isRewardEnable()));
        params.put("replayEnable", String.valueOf(preLiveInfo.isReplayEnable()));
        params.put("qaEnable", String.valueOf(preLiveInfo.isQaEnable()));
        params.put("version", String.valueOf(preLiveVersion));
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_UPDATE_PRE_LIVE;
    }

    @Override
    public UpdatePreLiveEntity parse(HttpResponse response) {
        String responseString = readResponseString(response);
        if (TextUtils.isEmpty(responseString)) {
            return null;
        }

        JSONObject jsonObject = parseJsonObject(responseString);
        if (jsonObject == null) {
            return null;
        }

        UpdatePreLiveEntity entity = new UpdatePreLiveEntity();

        //解析返回码
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        if (code != 0) {
            // errorMessage is read only on failure; optString gives an empty string if the key is
            // missing.
            entity.setMessage(jsonObject.optString("errorMessage"));
            reportException(responseString);
        }

        return entity;
    }
}
