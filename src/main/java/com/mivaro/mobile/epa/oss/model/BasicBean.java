/*
 * Wraps a parsed JSON response. It keeps the whole object and reads its responseCode and
 * responseMsg strings at construction. Any parse failure is only logged, so those fields can stay
 * null.
 */
package com.mivaro.mobile.epa.oss.model;

import com.mivaro.mobile.epa.NetworkKits.net.other.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicBean{
	public Object data;
	/**
	 * 执行返回状态码。
	 */
	public String responseCode;
	/**
	 * 执行返回信息。
	 */
	public String responseMsg;
	public JSONObject jsonObject;
	
	/**
	 * A null obj is stored as is; the NullPointerException that setProperties then throws is
	 * caught here and only logged.
	 */
	public BasicBean(JSONObject obj){
		this.jsonObject = obj;
		try {
			setProperties(obj);
		}catch (Exception e) {
			LogUtils.e("BasicBean", e.toString());
		}
	}
	
	public Object getData() {
		return data;
	}

	public JSONObject getJSONObjectData() {
		return this.jsonObject;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getResponseMsg() {
		return responseMsg;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public void setJsonObject(JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	/**
	 * Each key is read only when present, so a missing key leaves the current field value
	 * untouched.
	 */
	public void setProperties(JSONObject obj) throws JSONException{
		if(obj.has("responseCode"))
			this.responseCode = obj.getString("responseCode");
		if(obj.has("responseMsg"))
			this.responseMsg = obj.getString("responseMsg");
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public void setResponseMsg(String responseMsg) {
		this.responseMsg = responseMsg;
	}

	

}
