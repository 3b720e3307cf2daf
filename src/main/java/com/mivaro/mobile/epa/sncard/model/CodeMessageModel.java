/*
 * Response model holding a scan order number and card balance, read together with the base
 * response code and message.
 */
package com.mivaro.mobile.epa.sncard.model;

import com.mivaro.mobile.epa.sncard.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CodeMessageModel extends BaseSnCardModel{


	// 流水号
	public String scanOrderNo;
	public String cardBalance;
	
	public CodeMessageModel(JSONObject json_) {
		super(json_);
	}

	public String getCardBalance() {
		return cardBalance;
	}

	public String getScanOrderNo() {
		return scanOrderNo;
	}
	public void setCardBalance(String cardBalance) {
		this.cardBalance = cardBalance;
	}
	/**
	 * super is called first, so isSuccess reflects the parsed responseCode, unlike the card entry
	 * models.
	 */
	@Override
	public void setProperties(JSONObject json_) throws JSONException {
		super.setProperties(json_);
		scanOrderNo=JsonUtils.getString(json_, "scanOrderNo");
		cardBalance=JsonUtils.getString(json_, "cardBalance");
	}
	public void setScanOrderNo(String scanOrderNo) {
		this.scanOrderNo = scanOrderNo;
	}
}
