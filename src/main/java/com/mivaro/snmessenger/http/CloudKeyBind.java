/*
 * Binds this device to a cloud key by posting the device identifier, an SMS code and the app
 * version code to the bind URL, then turns the JSON reply into a CloudKeyInfo. getResult drives
 * one request and hands the body to parseResult, where only code "0" yields a seed and token. Any
 * other code leaves a null result and records a localized message, and in one case sets the
 * exhausted flag. Callers read both through getErrorMessage and isCodeErrorTimesExhausted, so
 * those getters only mean something after getResult has run.
 */
package com.mivaro.snmessenger.http;

import android.content.Context;
import android.content.res.Resources;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.setting.CloudKeyInfo;
import com.mivaro.snmessenger.tools.GlobalTool;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudKeyBind extends HttpTemplate {
	private static final String TAG = CloudKeyBind.class.getSimpleName();
	private Context mContext;
	private String mSmsCode;
	private Resources mResources;
	private String mErrorMessage;
	/**
	 * Set only when the server answers code "1103". It starts false, so a fresh instance reports
	 * nothing exhausted.
	 */
	private boolean mCodeErrorTimesExhausted;

	public CloudKeyBind(Context context, String smsCode) {
		mContext = context;
		mSmsCode = smsCode;
		mResources = context.getResources();
		mCodeErrorTimesExhausted = false;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.CLOUD_KEY_BIND_URL;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		String deviceId = DeviceInfo.getInstance().getImei();
		postParameters.add(new BasicNameValuePair("deviceId", deviceId));
		postParameters.add(new BasicNameValuePair("smsCode", mSmsCode));
		int version = GlobalTool.getCurrentVersionCode();
		// The version code travels as a decimal string, e.g. 42 becomes "42".
		postParameters.add(new BasicNameValuePair("version", "" + version));
		return postParameters;
	}

	/**
	 * Returns null for a null response, for a non-"0" code, or for any exception, which is only
	 * logged. Exceptions include a missing "code", "seed" or "token" key, and in that case
	 * mErrorMessage is not set.
	 */
	public CloudKeyInfo getResult() {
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
		JSONObject json = new JSONObject(response);
		String code = json.getString("code");
		boolean success = false;
		CloudKeyInfo ret = null;
		if ("0".equals(code)) {
			success = true;
			String seed = json.getString("seed");
			String token = json.getString("token");
			ret = new CloudKeyInfo(seed, token);
		} else {
			// Each listed failure code maps to its own string resource; any other code falls back
			// to the generic unknown-failure text.
			if ("11001".equals(code)) {
				mErrorMessage = mResources.getString(R.string.bind_fail_reason_11001);
			} else if ("11003".equals(code)) {
				mErrorMessage = mResources.getString(R.string.bind_fail_reason_11003);
			} else if ("1112".equals(code)) {
				mErrorMessage = mResources.getString(R.string.bind_fail_reason_1112);
			} else if ("1101".equals(code)) {
				mErrorMessage = mResources.getString(R.string.bind_fail_reason_1101);
			} else if ("1103".equals(code)) {
				mCodeErrorTimesExhausted = true;
				mErrorMessage = mResources.getString(R.string.bind_fail_reason_1103);
			} else if ("9999".equals(code)) {
				mErrorMessage = mResources.getString(R.string.bind_fail_reason_9999);
			} else {
				mErrorMessage = mResources.getString(R.string.unknown_fail_reason);
			}
		}

		// Every non-success reply is reported with the account uid, this URL, and the template's
		// status code and log message.
		if (!success) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
					getServerUrl(), getStatusCode(), getLogMessage());
		}

		return ret;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public boolean isCodeErrorTimesExhausted() {
		return mCodeErrorTimesExhausted;
	}

}
