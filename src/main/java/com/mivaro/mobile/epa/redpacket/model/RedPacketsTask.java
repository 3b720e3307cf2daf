/*
 * Parses the response that creates a sub task payment. On code "0000" it stores the subTaskPayInfo
 * object, the subTaskOrderNo and the orderInfo string inside that object.
 */
package com.mivaro.mobile.epa.redpacket.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.BasicModel;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketsTask extends BasicModel {
	public JSONObject payInfo;

	public String subTaskOrderNo;

	public String orderInfo;

	public RedPacketsTask(JSONObject json){
		super(json);
	}

	public String getSubTaskOrderNo(){
		return subTaskOrderNo;
	}
	public String getOrderInfo(){
		return orderInfo;
	}

	@Override
	public void setProperties(JSONObject json) throws JSONException {
		LogUtils.e("setProperties---->",json.toString());
		mCode = getStringOrEmpty(json, "responseCode");
		mErrorMsg = getStringOrEmpty(json, "responseMsg");
		if(mCode == null || mCode.length() == 0){
			mCode = getStringOrEmpty(json, "ResponseCode");
		}
		// A failing code clears isSuccess and returns before the three fields are touched.
		if(!"0000".equals(mCode)){
			isSuccess = false;
			return;
		}
		// These keys have no has() checks, so a success response missing any of them throws
		// JSONException out of setProperties.
		JSONObject jsonObj = json.getJSONObject("responseData");
		payInfo = jsonObj.getJSONObject("subTaskPayInfo");
		subTaskOrderNo = jsonObj.getString("subTaskOrderNo");
		orderInfo = payInfo.getString("orderInfo");
	}
	
	
}
