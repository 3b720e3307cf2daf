/*
 * Base for response models parsed from an org.json object: the JSON constructor calls the
 * overridable setProperties, which subclasses extend to read their own keys, and isSuccess tests
 * the shared response code.
 */
package com.mivaro.mobile.epa.sncard.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;
import com.mivaro.mobile.epa.sncard.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseSnCardModel{
	
	// 返回码
	public String responseCode;

	// 返回消息
	public String responseMsg;
	
	public BaseSnCardModel()
	{
		super();
	}
	/**
	 * setProperties runs inside the superclass constructor, so any subclass field initializers
	 * would run afterwards and overwrite parsed values; a JSONException is only logged, leaving
	 * fields set before the failure filled and the rest null.
	 */
	public BaseSnCardModel(final JSONObject json_)
	{
		super();
		try
		{
			setProperties(json_);
		}
		catch (JSONException e)
		{
			LogUtils.e(BaseSnCardModel.class, e);
		}
	}

	/**
	 * 返回码
	 */
	public String getResponseCode()
	{
		return responseCode;
	}

	/**
	 * 返回消息
	 */
	public String getResponseMsg()
	{
		return responseMsg;
	}
	public boolean isSuccess()
	{
		// Putting the constant first gives false rather than throwing when responseCode is null,
		// for example when the key was absent.
		return "0000".equals(responseCode);

	}

	public void setProperties(JSONObject json_) throws JSONException
	{
		responseCode=JsonUtils.getString(json_, "responseCode");
		responseMsg=JsonUtils.getString(json_, "responseMsg");
	}

	/**
	 * 返回码
	 */
	public void setResponseCode(final String responseCode_)
	{
		responseCode = responseCode_;
	}

	/**
	 * 返回消息
	 */
	public void setResponseMsg(final String responseMsg_)
	{
		responseMsg = responseMsg_;
	}
}
