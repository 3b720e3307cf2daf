/*
 * Fetches the mobile authorization list and hands it to FunctionManager, or records a user-facing
 * error message. getCAuthList posts dcType=mobile and checks the string code. A 0 response goes to
 * parseResponse, and codes 10001, 10002 and 99999 map to string resources. Callers read the
 * message afterwards through getErrorMsg.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.functionmanager.FunctionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCAuthListReq extends HttpTemplate {
	
	private final static String TAG = GetCAuthListReq.class.getSimpleName();
	
	/**
	 * Set only on failure paths and never reset in this class. A successful call after a failure
	 * still returns the old message, and any other unmatched code leaves it unchanged.
	 */
	private String mErrorMsg ;

	@Override
	public String getServerUrl() {
		return ServerInterface.HTTP_CAUTH_LIST;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("dcType", "mobile"));
		return postParameters;	}
	
	
	/**
	 * 获取授权列表
	 */
	public void getCAuthList(){
		try {
			String s = executeHttpPost(getServerUrl());
			if(s!=null){
				JSONObject json = new JSONObject(s);
				// A missing code key throws JSONException, which is caught below, so nothing is
				// refreshed and a general error message is set.
				String code = json.getString("code");
				if("0".equals(code)){
					parseResponse(json);
				}else if("10001".equals(code)){
					mErrorMsg = SnApp.getAppContext().getString(R.string.cauth_list_error_10001);
				}else if("10002".equals(code)){
					mErrorMsg = SnApp.getAppContext().getString(R.string.cauth_list_error_10002);
				}else if("99999".equals(code)){
					mErrorMsg = SnApp.getAppContext().getString(R.string.cauth_list_error_99999);
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			mErrorMsg = SnApp.getAppContext().getString(R.string.cauth_list_error_99999);
		}

	}
	
	/**
	 * Copies every key and value of the auths object into a map of strings. When auths is absent,
	 * the map stays null and refreshFunctionList is still called with null. A JSONException skips
	 * the refresh and returns false.
	 */
	private boolean parseResponse(JSONObject json){
	    boolean flag = true;
		try {
		    HashMap<String,String> cAuthList = null;
			if(json.has("auths")){
			    cAuthList = new HashMap<String,String>();
				JSONObject object = json.getJSONObject("auths");
				Iterator<String> iterator = object.keys();
				while(iterator.hasNext()){
					String key = iterator.next();
					String value = object.getString(key);
					cAuthList.put(key, value);
				}
			}
			FunctionManager.refreshFunctionList(cAuthList);
		} catch (JSONException e) {
			e.printStackTrace();
            LogX.e(TAG, e);
            flag = false;
		}
		return flag;
	}
	
	/**
	 * 获取错误提示
	 */
	public String getErrorMsg(){
		return mErrorMsg;
	}

}
