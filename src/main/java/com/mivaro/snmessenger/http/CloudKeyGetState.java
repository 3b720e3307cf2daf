/*
 * Queries the cloud key binding state for this device by posting its device identifier, and
 * returns the integer "state" from the JSON reply. getBindState posts the request, and parseResult
 * extracts the value only when "code" is "0".
 */
package com.mivaro.snmessenger.http;

import android.content.Context;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudKeyGetState extends HttpTemplate {
	private static final String TAG = CloudKeyGetState.class.getSimpleName();
	private Context mContext;

	public CloudKeyGetState(Context context) {
		mContext = context;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.CLOUD_KEY_CHECK_URL;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		String deviceId = DeviceInfo.getInstance().getImei();
		postParameters.add(new BasicNameValuePair("deviceId", deviceId));
		return postParameters;
	}

	/**
	 * 
	 * @return 服务器返回的绑定状态，-1表示请求失败
	 */
	public int getBindState() {
		// -1 covers a null response, a non-"0" code, and any exception such as a missing "state"
		// key. A server state of -1 would look the same to callers.
		int state = -1;

		try {
			String responseData = executeHttpPost(getServerUrl());
			if (responseData == null) {
				state = -1;
			} else {
				state = parseResult(responseData);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}

		return state;
	}

	private int parseResult(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		String code = json.getString("code");
		boolean success = false;
		int state = -1;
		if ("0".equals(code)) {
			success = true;
			state = json.getInt("state");
		}

		// Failure replies are reported with the account uid, the URL, and the template's status
		// code and log message.
		if (!success) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
					getServerUrl(), getStatusCode(), getLogMessage());
		}

		return state;
	}

}
