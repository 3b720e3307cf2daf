/*
 * Asks the server to start a pre-live room and returns the push URL and channel id it assigns.
 * generateParameters combines the room settings from the PreLiveInfoEntity with device and app
 * details read at call time, plus the caller's version and force flag. parse records the code and
 * keeps the server's errorMessage on failure. On success it copies pushUrl and channelId out of
 * data.
 */
package com.mivaro.imengine.http.task;

import android.os.Build;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.PreLiveInfoEntity;
import com.mivaro.imengine.entity.http.StartPreLiveRoomEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.NetworkUtil;
import com.mivaro.imengine.util.VersionUtils;
import com.mivaro.snmessenger.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpStartPreLiveRoomTask extends
		BaseHttpTask<StartPreLiveRoomEntity> {

	/**
	 * This must be non-null before generateParameters runs, since its room id and flags are read
	 * there.
	 */
	public PreLiveInfoEntity preLiveInfo;
	public int version;
	public boolean force;

	public HttpStartPreLiveRoomTask(PreLiveInfoEntity preLiveInfo,
			int version, boolean force) {
		this.preLiveInfo = preLiveInfo;
		this.version = version;
		this.force = force;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", preLiveInfo.getRoomId());
		// DisplayUtils.isPad picks the resource label: "pad" on a tablet and "mobile" otherwise.
		params.put("resource", DisplayUtils.isPad() ? "pad" : "mobile");
		params.put("clientType", "Android");
		params.put("clientOsVersion", Build.VERSION.RELEASE);
		params.put("deviceName", Build.DEVICE);
		params.put("appVersion", VersionUtils.getCurrentVersionName());
		// networkType is sent only on Wi-Fi; on any other connection the key is left out rather
		// than sent empty.
		if (NetworkUtil.isWifiConnected(ProtocolEngine.getContext())) {
			String networkType = ProtocolEngine.getContext().getResources().getString(R.string.network_type_wifi);
			params.put("networkType", networkType);
		}
		params.put("force", String.valueOf(force));
		// Each flag goes as the string "true" or "false".
		params.put("locked", String.valueOf(preLiveInfo.isLock()));
		params.put("sendMsgEnable",	String.valueOf(preLiveInfo.isSendMsgEnable()));
		params.put("videoRecord",String.valueOf(preLiveInfo.isVideoRecord()));
		params.put("rewardEnable",String.valueOf(preLiveInfo.isRewardEnable()));
		params.put("replayEnable",String.valueOf(preLiveInfo.isReplayEnable()));
		params.put("qaEnable",String.valueOf(preLiveInfo.isQaEnable()));
		params.put("version", String.valueOf(version));

		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_START_PRE_LIVE_ROOM;
	}

	@Override
	public StartPreLiveRoomEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}
		StartPreLiveRoomEntity entity = new StartPreLiveRoomEntity();
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		if (code != 0) {
		    // The message is stored only on failure, and optString gives an empty string if
		    // errorMessage is missing.
		    entity.setMessage(jsonObject.optString("errorMessage"));
			reportException(responseString);
			return entity;
		}
		JSONObject data = jsonObject.optJSONObject("data");
		if (data == null) {
			return entity;
		}
		// Missing keys give empty strings here rather than null.
		entity.setPushUrl(data.optString("pushUrl"));
		entity.setChannelId(data.optString("channelId"));
		return entity;

	}

}
