/*
 * Asks the server to send a cloud-key verification code, posting an empty parameter list, and maps
 * the JSON "code" to an int result. fetchVerifyCode posts the request and delegates to
 * parseResult. parseResult also fills an error message and an exhausted flag, which callers read
 * afterwards through the getters.
 */
package com.mivaro.snmessenger.http;

import android.content.Context;
import android.content.res.Resources;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudKeyFetchVerifyCode extends HttpTemplate {
	private static final String TAG = CloudKeyFetchVerifyCode.class.getSimpleName();
	private Resources mResources;
	private String mErrorMessage;
	/**
	 * True only after a reply with code "01001".
	 */
	private boolean mFetchTimesExhausted;

	public CloudKeyFetchVerifyCode(Context context) {
		mResources = context.getResources();
		mFetchTimesExhausted = false;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.CLOUD_KEY_FETCH_VERIFYCODE_URL;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		return new ArrayList<NameValuePair>();
	}

	/**
	 * 
	 * @return 返回-1：异常，0：请求验证码被受理，-2：请求验证码被拒绝
	 */
	public int fetchVerifyCode() {
		// Besides the documented values, a non-zero code not listed in parseResult also yields -1
		// and leaves the error message null. So -1 does not always mean an exception.
		int ret = -1;
		try {
			String responseData = executeHttpPost(getServerUrl());
			if (responseData == null) {
				ret = -1;
			} else {
				ret = parseResult(responseData);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}

		return ret;
	}

	private int parseResult(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		String code = json.getString("code");
		boolean success = false;
		int ret = -1;
		if ("0".equals(code)) {
			success = true;
			ret = 0;
		} else if ("1112".equals(code)) {
			ret = -2;
			mErrorMessage = mResources.getString(R.string.fetch_verify_code_fail_reason_1112);
		} else if ("01002".equals(code)) {
			ret = -2;
			mErrorMessage = mResources.getString(R.string.fetch_verify_code_fail_reason_01002);
		} else if ("01001".equals(code)) {
			ret = -2;
			mFetchTimesExhausted = true;
			mErrorMessage = mResources.getString(R.string.fetch_verify_code_fail_reason_01001);
		}

		// Logged for every reply other than "0", including the -2 cases.
		if (!success) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
					getServerUrl(), getStatusCode(), getLogMessage());
		}

		return ret;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

	public boolean isFetchTimesExhaust() {
		return mFetchTimesExhausted;
	}

}
