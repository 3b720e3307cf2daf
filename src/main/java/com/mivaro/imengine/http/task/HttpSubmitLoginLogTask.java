/*
 * Logs a login as log type 2, recording the device type Android, the device version and name
 * passed in, the app's current version name and the login type.
 */
package com.mivaro.imengine.http.task;

import com.mivaro.imengine.util.VersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交登录日志
 */
public class HttpSubmitLoginLogTask extends HttpBaseSubmitLogTask {

	public String deviceVersion;
	public String deviceName;
	public int loginType;
	
	public HttpSubmitLoginLogTask(String deviceVersion, String deviceName, int loginType) {
		this.type = 2;
		this.deviceVersion = deviceVersion;
		this.deviceName = deviceName;
		this.loginType = loginType;
	}
	
	@Override
	public String getContent() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("deviceType", "Android");
			jsonObject.putOpt("deviceVersion", deviceVersion);
			jsonObject.putOpt("deviceName", deviceName);
			// The app version is read each time getContent runs, not when the task is built.
			jsonObject.putOpt("appVersion", VersionUtils.getCurrentVersionName());
			jsonObject.putOpt("loginType", loginType);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonObject.toString();
	}
}
