/*
 * Response model carrying a usable count and usable balance as strings, read after the base
 * response code and message.
 */
package com.mivaro.mobile.epa.sncard.model;

import com.mivaro.mobile.epa.sncard.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CardAmountModel extends BaseSnCardModel{

	public String useableCount;
	public String useableBalance;

	public CardAmountModel(JSONObject json_) {
		super(json_);

	}
	
	public String getUseableBalance() {
		return useableBalance;
	}
	public String getUseableCount() {
		return useableCount;
	}

	/**
	 * Calling super first fills responseCode and responseMsg, so isSuccess works on this model.
	 */
	@Override
	public void setProperties(JSONObject json_) throws JSONException {
		super.setProperties(json_);
		useableCount=JsonUtils.getString(json_, "useableCount");
		useableBalance=JsonUtils.getString(json_, "useableBalance");
	}
	public void setUseableBalance(String useableBalance) {
		this.useableBalance = useableBalance;
	}
	public void setUseableCount(String useableCount) {
		this.useableCount = useableCount;
	}
}
