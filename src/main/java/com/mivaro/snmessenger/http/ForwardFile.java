/*
 * Tells the server to forward a file identified by a request ID, and reports whether the server's
 * result code was 0. forwardFile sets three retries, posts requestId, and passes a non-empty
 * response to parseResult. An exception is logged as a warning and leaves the result false.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class ForwardFile extends HttpTemplate {
	 private String TAG = ForwardFile.class.getSimpleName();
	 private String mRequestId;
	public ForwardFile(String requestId){
		mRequestId =requestId;
	}
	@Override
	public String getServerUrl() {
		return ServerInterface.URL_FORWARD_OBJ;
	}
	
	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("requestId", mRequestId));
		return parameters;
	}
	
	public boolean forwardFile(){
		boolean flag = false;
		
		try {
			// Set here, before the post, so the retry setting is in place for this request.
			setRetryTimes(3);
			String response = executeHttpPost(getServerUrl());
			if (!TextUtils.isEmpty(response))
				flag = parseResult(response);
		} catch (Exception e) {
			LogX.w(TAG, e.toString());
		}
		return flag;
	}
	
	private boolean parseResult(String response) throws JSONException {
		boolean flag = false;
		int code = getCode(response);
		
		// A non-zero code is reported with the account's uid, the URL, the HTTP status and the log
		// message, and false is returned.
		if (code != 0){//服务器接口调用失败
			//打印服务器log error日志
			LogX.customData4HttpAccessError(
					XmppAccountManager.getAccount().getUid(), getServerUrl(),
					getStatusCode(), getLogMessage());	 
		}
		
		flag = (code == 0);
		return flag;
	}
	 
}
