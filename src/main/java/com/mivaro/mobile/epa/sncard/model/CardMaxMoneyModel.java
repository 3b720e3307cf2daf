/*
 * One card type paired with its maximum allocation amount, parsed from an element of a calculation
 * result's array.
 */
package com.mivaro.mobile.epa.sncard.model;

import com.mivaro.mobile.epa.sncard.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CardMaxMoneyModel extends BaseSnCardModel implements Serializable{

	public String cardType;// 卡类型
	public String maxAllocateAmount;// 最大分摊限额

	public CardMaxMoneyModel(JSONObject json_) {
		super(json_);
	}
	public String getCardType() {
		return cardType;
	}

	public String getMaxAllocateAmount() {
		return maxAllocateAmount;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setMaxAllocateAmount(String maxAllocateAmount) {
		this.maxAllocateAmount = maxAllocateAmount;
	}

	/**
	 * super is not called, so responseCode and responseMsg stay null and isSuccess returns false
	 * unless they are set through the setters.
	 */
	@Override
	public void setProperties(JSONObject json_) throws JSONException {
		cardType=JsonUtils.getString(json_, "cardType");
		maxAllocateAmount=JsonUtils.getString(json_, "maxAllocateAmount");
	}
}
