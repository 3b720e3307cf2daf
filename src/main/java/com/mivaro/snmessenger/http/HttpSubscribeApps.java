/*
 * Loads the current user's subscribed applications and turns the JSON result array into
 * ApplicationBean objects marked as subscribed. The constructor reads the last stored list version
 * from VersionProvider, and setParameters sends it with the request. After a full, successful
 * parse, parseResult stores the server's new version under the same key. getMyApps returns null on
 * a null response, an error code, a reply without version or result, or any exception.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.model.ApplicationBean;
import com.mivaro.snmessenger.util.UserUtils;
import com.mivaro.snmessenger.util.VersionProvider;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务订阅列表
 */
public class HttpSubscribeApps extends HttpTemplate {
	private static final String TAG = HttpSubscribeApps.class.getSimpleName();

	/**
	 * This code is accepted alongside 0, so parsing still goes on to read version and result.
	 */
	protected static final int NO_NEED_TO_REFRESH = 4;

	private long mVersion;

	public HttpSubscribeApps() {
		// The version is read once per instance; the same key is written back in parseResult.
		mVersion = VersionProvider.getInstance().getVersion("version_provider_my_app");
	}

	/**
	 * 已订阅的服务列表
	 */
	public List<ApplicationBean> getMyApps() {
		List<ApplicationBean> myApps = null;
		try {
			String response = executeHttpPost(getServerUrl(), true, true);

			if (response != null) {
				myApps = parseResult(response);
			}

		} catch (Exception e) {
			LogX.e(TAG, e);
		}

		return myApps;
	}

	private List<ApplicationBean> parseResult(String response) throws JSONException {
		final List<ApplicationBean> myApps = new ArrayList<ApplicationBean>();
		final int code = getCode(response);
		// Codes other than 0 and 4 log an access error and return null without touching the stored
		// version.
		if (code != 0 && code!=NO_NEED_TO_REFRESH) {
			// 在这段中写入日志操作
			LogX.customData4HttpAccessError(UserUtils.currentLoginName(),
					getServerUrl(), getStatusCode(), getLogMessage());
			return null;
		}
		final JSONObject json = new JSONObject(response);
		// Both keys are required whatever the code; otherwise the result is null.
		if (json.has("version") && json.has("result")) {
			final long version = json.getLong("version");
			final JSONArray arrays = json.getJSONArray("result");
			// An empty array gives an empty list and still updates the stored version.
			for (int i = 0; i < arrays.length(); i++) {
				final JSONObject object = arrays.getJSONObject(i);
				final ApplicationBean bean = parseAppJson(object);
				myApps.add(bean);
			}

			// The version is saved only after every item has parsed. A JSONException from any item
			// reaches getMyApps, which logs it and returns null, leaving the old version in place.
			VersionProvider.getInstance().setVersion("version_provider_my_app", version);
		} else {
			return null;
		}
		return myApps;
	}

	private ApplicationBean parseAppJson(JSONObject jsonObject) throws JSONException {
		// org.json's getters throw JSONException when a key is missing or has the wrong type, so
		// one incomplete item fails the whole list.
		final String appCode = jsonObject.getString("appCode");
		final String appName = jsonObject.getString("name");
		final String appDescription = jsonObject.getString("description");
		final String appUrl = jsonObject.getString("mobileUrl");
		final String appIcon = jsonObject.getString("icon");
		final int subType = jsonObject.getInt("subType");
		final boolean bindService = jsonObject.getBoolean("bindService");
		final ApplicationBean resultBean = new ApplicationBean(appName, appIcon);
		resultBean.setAppCode(appCode);
		resultBean.setAppDescription(appDescription);
		resultBean.setAppUrl(appUrl);
		resultBean.setSubType(subType);
		resultBean.setBindService(bindService);
		// Every app from this endpoint is flagged as subscribed.
		resultBean.setIsSub(true);
		return resultBean;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.HTTP_MY_APPS;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("version", String.valueOf(mVersion)));
		// dcType is fixed to "mobile"; only the version varies between requests.
		parameters.add(new BasicNameValuePair("dcType", "mobile"));
		return parameters;
	}

}
