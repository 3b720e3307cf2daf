/*
 * Unbinds the cloud key from this device by posting the device identifier and an SMS code, then
 * maps the JSON "code" to an int. getResult drives the request. parseResult fills an error message
 * and an exhausted flag, which callers read through the getters after the call.
 */
package com.mivaro.snmessenger.http;

import android.content.Context;
import android.content.res.Resources;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.DeviceInfo;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudKeyUnbind extends HttpTemplate {
	private static final String TAG = CloudKeyUnbind.class.getSimpleName();
	private Context mContext;
	private String mSmsCode;
	private Resources mResources;
	private String mErrorMessage;
	private boolean mCodeErrorTimesExhausted;
	
	public CloudKeyUnbind(Context context, String smsCode){
		mContext = context;
		mSmsCode = smsCode;
		mResources = context.getResources();
		mCodeErrorTimesExhausted = false;
	}
	
	@Override
	public String getServerUrl() {
		return ServerInterface.CLOUD_KEY_UNBIND_URL;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		String deviceId = DeviceInfo.getInstance().getImei();
		postParameters.add(new BasicNameValuePair("deviceId", deviceId));
		postParameters.add(new BasicNameValuePair("smsCode", mSmsCode));
		return postParameters;
	}

	/**
	 * Returns 0 on code "0" and -2 for each of the five listed failure codes. It returns -1 for a
	 * null response, an exception, or any other code.
	 */
	public int getResult(){
		int ret = -1;
		
		try {
			String responseData = executeHttpPost(getServerUrl());
			if(responseData == null){
				ret =  -1;
			}
			else{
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
		if("0".equals(code)){
			success = true;
			ret = 0;
		}
		else{
			// Each rejection code picks its own string resource. A code not listed here keeps ret
			// at -1 and leaves mErrorMessage null.
			if("11004".equals(code)){
				ret = -2;
				mErrorMessage = mResources.getString(R.string.unbind_fail_reason_11004);
			}
			else if("11002".equals(code)){
				ret = -2;
				mErrorMessage = mResources.getString(R.string.unbind_fail_reason_11002);
			}
			else if("1112".equals(code)){
				ret = -2;
				mErrorMessage = mResources.getString(R.string.unbind_fail_reason_1112);
			}
			else if("1101".equals(code)){
				ret = -2;
				mErrorMessage = mResources.getString(R.string.unbind_fail_reason_1101);
			}
			else if("1103".equals(code)){
				ret = -2;
				// Only "1103" sets this flag, and it is never reset, so reusing the instance keeps
				// it true.
				mCodeErrorTimesExhausted = true;
				mErrorMessage = mResources.getString(R.string.unbind_fail_reason_1103);
			}
		}
		
		// Every reply other than "0" is reported with the account uid, the URL, and the template's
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
