/*
 * Synchronises the cloud key clock. The request data is a JSON object (transaction id, device
 * identifier, account uid, token, timestamp and seed) that is URL-encoded and appended to the sync
 * URL; no POST parameters are sent. syncClock posts to that URL, and parseResult turns a "0000"
 * reply into a CloudKeyInfo holding the new seed and the time difference. getDisplayMessage then
 * gives the localized outcome text.
 */
package com.mivaro.snmessenger.http;

import android.content.Context;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.setting.CloudKeyInfo;
import com.mivaro.imengine.http.util.CloudKeyUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudKeySyncClock extends HttpTemplate {
	private static final String TAG = CloudKeySyncClock.class.getSimpleName();
	private Context mContext;
	private String mToken;
	private String mSeed;
	private String mDisplayMessage = "";

	public CloudKeySyncClock(Context context, String seed, String token) {
		mContext = context;
		mSeed = seed;
		mToken = token;
		// Starts as the failure text, so any path that never reaches a "0000" reply reports
		// failure.
		mDisplayMessage = mContext.getResources().getString(R.string.cloud_key_time_adjust_fail);
	}

	/**
	 * Each call generates a fresh transaction id and millisecond timestamp, so two calls yield
	 * different URLs. syncClock calls it once per request.
	 */
	@Override
	public String getServerUrl() {
		String deviceId = DeviceInfo.getInstance().getImei();
		String transactionId = new CloudKeyUtils().genTransactionid("2");
		String uid = XmppAccountManager.getAccount().getUid();
		String timestamp = String.valueOf(new Date().getTime());
		JSONObject jsonObject = new JSONObject();
		String jsonStr = "";

		try {
			jsonObject.put("transactionId", transactionId);
			jsonObject.put("cardid", deviceId);
			jsonObject.put("mobileno", "");
			jsonObject.put("account", uid);
			jsonObject.put("key", mToken);
			jsonObject.put("timestamp", timestamp);
			jsonObject.put("seed", mSeed);
		} catch (JSONException e) {
			LogX.e(TAG, e);
		}

		try {
			// The JSON text is percent-encoded as UTF-8 so it can follow the base address in the
			// URL.
			jsonStr = new String(URLEncoder.encode(jsonObject.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			LogX.e(TAG, e);
		}

		return ServerInterface.CLOUD_KEY_SYN_CHECK_URL + jsonStr;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		return new ArrayList<NameValuePair>();
	}

	/**
	 * Returns null for a null response, for a res_code other than "0000", or for any exception,
	 * which is logged.
	 */
	public CloudKeyInfo syncClock() {
		CloudKeyInfo cloudKeyInfo = null;

		try {
			String responseData = executeHttpPost(getServerUrl());
			if (responseData == null) {
				cloudKeyInfo = null;
			} else {
				cloudKeyInfo = parseResult(responseData);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}

		return cloudKeyInfo;
	}

	private CloudKeyInfo parseResult(String response) throws JSONException {
		CloudKeyInfo cloudKeyInfo = null;
		boolean success = false;
		JSONObject json = new JSONObject(response);
		String resCode = json.getString("res_code");
		if ("0000".equals(resCode)) {
			int timedifference = json.getInt("timedifference");
			String seed = json.getString("seed");
			cloudKeyInfo = new CloudKeyInfo(seed, timedifference);
			success = true;
			mDisplayMessage = mContext.getResources().getString(R.string.cloud_key_time_adjust_success);
		}

		if (!success) {
			// The full request URL carries the token and seed, so only the base URL is logged
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
					ServerInterface.CLOUD_KEY_SYN_CHECK_URL, getStatusCode(), getLogMessage());
		}

		return cloudKeyInfo;
	}

	public String getDisplayMessage() {
		return mDisplayMessage;
	}

}
