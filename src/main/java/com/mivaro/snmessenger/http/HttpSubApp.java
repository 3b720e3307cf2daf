/*
 * Subscribes to or unsubscribes from an app by POSTing its code through the HttpTemplate request
 * flow, then reads the JSON "code" field of the reply. The constructor's flag picks the endpoint.
 * getResponseData runs the request and returns true only for code 0. After a failure,
 * getErrorMessage gives a localized text for codes 1, 10004 and 10005.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpSubApp extends HttpTemplate {
	private static final String TAG = HttpSubApp.class.getSimpleName();

	private String mErrorMessage = "";
	private String mAppCode = "";
	private boolean mIsSub = true;
	
	public HttpSubApp(String appCode, boolean isSub) {
		mAppCode = appCode;
		mIsSub = isSub;
	}
	@Override
	public String getServerUrl() {
		return mIsSub ? ServerInterface.SUB_APP : ServerInterface.UNSUB_APP;
	}
	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("appCode", mAppCode));
		return parameters;
	}

	/**
	 * optInt turns a reply without a numeric "code" into -1, so it counts as a failure instead of
	 * throwing. For any other nonzero code than 1, 10004 or 10005, mErrorMessage keeps its earlier
	 * value, which is empty unless an earlier call set it.
	 */
	private boolean parseResult(String responseData) throws JSONException {
		final JSONObject json = new JSONObject(responseData);
		boolean result = false;
		int code = json.optInt("code", -1);
		if (code == 0) {
			result = true;
		} else {
			LogX.customData4HttpAccessError(
					XmppAccountManager.getAccount().getUid(),
					getServerUrl(), getStatusCode(),
					getLogMessage());

			if (code == 1) {
				mErrorMessage = SnApp.getAppContext().getString(
						R.string.no_sub_permission); // 订阅权限不足
			} else if (code == 10004) {
				mErrorMessage =   SnApp.getAppContext().getString(R.string.argument_exception); // 参数异常
			} else if (code == 10005) {
				mErrorMessage =   SnApp.getAppContext().getString(R.string.system_exception); // 系统异常
			}
		}
		return result;
	}

	/**
	 * False covers a null body (not logged in, no response, or a status other than 200) as well as
	 * any exception, including malformed JSON, which is logged here.
	 */
	public boolean getResponseData() {
		boolean result = false;
		try {
			String responseData = executeHttpPost(getServerUrl());
			if (responseData != null) {
				result = parseResult(responseData);
			}
		} catch (final Exception e) {
			LogX.e(TAG, e);
		}
		return result;
	}
	
	/**
	 * Only meaningful after getResponseData has returned false.
	 */
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
