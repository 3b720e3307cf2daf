/*
 * Starts the OAuth authorization step. It posts fixed client, response-type, redirect and state
 * parameters to the OAuth URL with redirect following turned off, and getLocation returns the
 * string that executeHttpPost gives back. Each getLocation call first resets mErrorMessage, then
 * sets it to a network-error or passport-failure string when the result is empty or a request
 * exception is caught, so getErrorMessage reports the outcome of the last call.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.IMConstants;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

public class HttpGetAuthorize extends HttpTemplate {
	private static final String TAG = HttpGetAuthorize.class.getSimpleName();
	private String mErrorMessage = "";

	@Override
	public String getServerUrl() {
		return IMConstants.URL_OAUTH;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("client_id", "im_01"));
		parameters.add(new BasicNameValuePair("response_type", "code"));
		parameters.add(new BasicNameValuePair("redirect_uri",
				IMConstants.URL_DOUYA_PASSPORT + "?oauth_provider=SsoProvider&viewType=json"));
		parameters.add(new BasicNameValuePair("state", HttpConstants.URL_JBOSS
				+ "/center/auth?targetUrl=" + HttpConstants.URL_JBOSS_LOGIN
				+ "&rememberMe=true"));
		return parameters;
	}

	// 不处理重定向，让重定向的response返回到用户代码中
	@Override
	protected boolean handleRedirctects() {
		return false;
	}

	/**
	 * 返回location
	 */
	public String getLocation() {
		mErrorMessage = "";
		try {
			// The two false flags are passed through to HttpTemplate; a null or empty result is
			// treated as a network error rather than an exception.
			String location = this.executeHttpPost(getServerUrl(), false, false);
			if (!TextUtils.isEmpty(location)) {
				return location;
			} else {
				mErrorMessage = SnApp.getAppContext().getString(R.string.network_error);
				return null;
			}
		} catch (NullPointerException e) {
			mErrorMessage = SnApp.getAppContext().getString(R.string.login_passport_failed);
			LogX.w(TAG, e.toString());
		} catch (ClientProtocolException e) {
			mErrorMessage = SnApp.getAppContext().getString(R.string.login_passport_failed);
			LogX.w(TAG, e.toString());
		} catch (IOException e) {
			mErrorMessage = SnApp.getAppContext().getString(R.string.login_passport_failed);
			LogX.w(TAG, e.toString());
		}
		return null;
	}

	/**
	 * 返回错误信息
	 */
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
