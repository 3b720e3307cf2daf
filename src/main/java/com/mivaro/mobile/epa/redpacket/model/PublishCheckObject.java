/*
 * Checks the response to a publish request: it sets the code and message, marks the object
 * unsuccessful when the code is not "0000", and otherwise requires a responseData object.
 */
package com.mivaro.mobile.epa.redpacket.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.BasicModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishCheckObject extends BasicModel {

	
	public PublishCheckObject(JSONObject json) {
		super(json);
	}

	@Override
	public void setProperties(JSONObject json) throws JSONException {
		// 返回报文体码
			mCode = getStringOrEmpty(json, "responseCode");
			mErrorMsg = getStringOrEmpty(json, "responseMsg");
			// A missing or empty lowercase responseCode falls back to the capitalised ResponseCode
			// key.
			if ((mCode == null) || (mCode.length() == 0)) {
				mCode = getStringOrEmpty(json, "ResponseCode");
			}
			if (!"0000".equals(mCode)) { // 请求失败
				// isSuccess is only set here; on a success code it keeps whatever value it already
				// had.
				isSuccess = false;
				return;
			}
			
			// 缺少返回报文体时抛出 JSONException
			json.getJSONObject("responseData");
			
	}

}
