/*
 * Builds a cloud-key time sync check request entirely in the URL. getServerUrl gathers the device
 * id, a fresh transaction id, the logged-in uid, the current time and the constructor's seed and
 * key into one JSON object, URL-encodes it and appends it to the base URL, while
 * generateParameters supplies no body parameters. parse reads the JSON reply: res_code "0000"
 * marks success and copies the server's time difference and seed into the entity. Any other code
 * leaves an entity carrying only the failure message. The Context captured at construction
 * supplies both localized messages.
 */
package com.mivaro.imengine.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.LoginAccountManager;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.R;
import com.mivaro.imengine.entity.http.CloudKeyInfoEntity;
import com.mivaro.imengine.http.util.CloudKeyUtils;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.LogX;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpCloudTokenSyncCheckTask extends BaseHttpTask<CloudKeyInfoEntity> {
	
	public String tag = HttpCloudTokenSyncCheckTask.class.getSimpleName();
	
	/**
	 * Taken from ProtocolEngine once, when the task is built; parse uses it to resolve both result
	 * messages.
	 */
	public Context context = ProtocolEngine.getContext();
	public String seed;
	public String key;
	
	public HttpCloudTokenSyncCheckTask(String seed, String key) {
		this.seed = seed;
		this.key = key;
	}
	
	@Override
	public Map<String, String> generateParameters() {
		return null;
	}

	@Override
	public String getServerUrl() {
		String url = HttpConstants.URL_CLOUD_TOKEN_SYN_CHECK;
		String cardId = DeviceInfo.getInstance().getImei();
		// Each call to getServerUrl makes a new transaction id and timestamp, so two calls on the
		// same task give different URLs.
		String transactionId = new CloudKeyUtils().genTransactionid("2");
		String account = LoginAccountManager.getAccount().getUid();
		// Milliseconds since the epoch, written as decimal text.
		String timestamp = String.valueOf(new Date().getTime());

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("transactionId", transactionId);
			jsonObject.put("cardid", cardId);
			jsonObject.put("mobileno", "");
			jsonObject.put("account", account);
			jsonObject.put("key", key);
			jsonObject.put("timestamp", timestamp);
			jsonObject.put("seed", seed);
		} catch (JSONException e) {
			LogX.e(tag, e);
		}

		String uuid = "";
		try {
			// Form-encodes the JSON text as UTF-8 so braces, quotes and colons survive in the
			// query, e.g. {"a":"b"} becomes %7B%22a%22%3A%22b%22%7D. If encoding throws, uuid
			// stays empty and only the base URL is returned.
			uuid = new String(URLEncoder.encode(jsonObject.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e) {
			LogX.e(tag, e);
		}
		
		url += uuid;
		return url;
	}

	@Override
	public CloudKeyInfoEntity parse(HttpResponse httpResponse) {
		String response = readResponseString(httpResponse);
		if (TextUtils.isEmpty(response)) {
			return null;
		}

		JSONObject jsonObject = parseJsonObject(response);
		if (jsonObject == null) {
			return null;
		}

		CloudKeyInfoEntity entity = new CloudKeyInfoEntity();
		String resCode = jsonObject.optString("res_code");
		// Exact string compare; a missing res_code reads as "" through optString and takes the
		// failure branch.
		if ("0000".equals(resCode)) {
			entity.setSuccess(true);
			// optInt falls back to 0 when timedifference is absent or not numeric.
			int timedifference = jsonObject.optInt("timedifference");
			entity.setTimeDifference(timedifference);
			String seed = jsonObject.optString("seed");
			entity.setSeed(seed);
			entity.setMessage(context.getString(R.string.cloud_key_time_adjust_success));
		} else {
			// The raw body goes to reportException before the failure message is set.
			reportException(response);
			entity.setMessage(context.getString(R.string.cloud_key_time_adjust_fail));
		}

		return entity;
	}
}
