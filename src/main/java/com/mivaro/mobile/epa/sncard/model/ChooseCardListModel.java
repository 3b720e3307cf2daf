/*
 * One card entry of a calculation result, holding balance, allocated amounts, type, number, and
 * selection and usability flags, all as strings. The isChooseStatus helpers classify a card by
 * chooseStatus "01", "02" or "03", and the two "02" variants split that status further on
 * usableFlag "0" or "1".
 */
package com.mivaro.mobile.epa.sncard.model;

import com.mivaro.mobile.epa.sncard.util.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseCardListModel extends BaseSnCardModel implements Serializable{

	public String useRange;//适用门店
	public String faceValue;// 分摊面额
	public String llocateExpenses;// 分摊金额
	public String cardBalance;// 卡可用余额
	public String cardCatalogName;// 卡属性名称
	public String cardCatelog;// 卡属性
	public String cardType;// 卡类型
	public String chooseStatus;// 选择状态
	public String cardNo;// 卡号
	public String usableFlag;//可用状态
	
	public ChooseCardListModel(JSONObject json_) {
		super(json_);
	}

	public String getCardBalance() {
		return cardBalance;
	}

	public String getCardCatalogName() {
		return cardCatalogName;
	}

	public String getCardCatelog() {
		return cardCatelog;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getCardType() {
		return cardType;
	}

	public String getChooseStatus() {
		return chooseStatus;
	}

	public String getFaceValue() {
		return faceValue;
	}

	public String getLlocateExpenses() {
		return llocateExpenses;
	}
	public String getUsableFlag() {
		return usableFlag;
	}

	/**
	 * 获取适用门店范围
	 */
	public String getUseRange() {
		return useRange;
	}

	/**
	 * Checks the passed model, not this instance; model_ must have a non-null chooseStatus,
	 * because equals is called on it, otherwise a NullPointerException is thrown.
	 */
	public boolean isChooseStatusOne(final ChooseCardListModel model_) {
		return model_.getChooseStatus().equals("01");
	}
	public boolean isChooseStatusThree(final ChooseCardListModel model_) {
		return model_.getChooseStatus().equals("03");
	}
	public boolean isChooseStatusTwo(final ChooseCardListModel model_) {
		return model_.getChooseStatus().equals("02");
	}
	/**
	 * True only for status "02" with usableFlag "0"; a null usableFlag gives false, since the
	 * constant is compared first.
	 */
	public boolean isChooseStatusTwoAndDisable(final ChooseCardListModel model_)
	{
		return model_.getChooseStatus().equals("02")&&"0".equals(model_.getUsableFlag());
	}
	/**
	 * Counterpart for usableFlag "1"; a card with status "02" and any other flag value, including
	 * null, matches neither of the two helpers.
	 */
	public boolean isChooseStatusTwoAndUse(final ChooseCardListModel model_)
	{
		return model_.getChooseStatus().equals("02")&&"1".equals(model_.getUsableFlag());
	}

	public void setCardBalance(String cardBalance) {
		this.cardBalance = cardBalance;
	}

	public void setCardCatalogName(String cardCatalogName) {
		this.cardCatalogName = cardCatalogName;
	}

	public void setCardCatelog(String cardCatelog) {
		this.cardCatelog = cardCatelog;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setChooseStatus(String chooseStatus) {
		this.chooseStatus = chooseStatus;
	}

	public void setFaceValue(String faceValue) {
		this.faceValue = faceValue;
	}

	public void setLlocateExpenses(String llocateExpenses) {
		this.llocateExpenses = llocateExpenses;
	}
	public void setUsableFlag(String usableFlag) {
		this.usableFlag = usableFlag;
	}

	public void setUseRange(String useRange) {
		this.useRange = useRange;
	}

	/**
	 * Reads only the card keys and does not call super, so responseCode and responseMsg stay null
	 * on parsed entries.
	 */
	@Override
	public void setProperties(JSONObject json_) throws JSONException {
		useRange=JsonUtils.getString(json_, "useRange");
		faceValue=JsonUtils.getString(json_, "faceValue");
		llocateExpenses=JsonUtils.getString(json_, "llocateExpenses");
		cardBalance=JsonUtils.getString(json_, "cardBalance");
		cardCatalogName=JsonUtils.getString(json_, "cardCatalogName");
		cardCatelog=JsonUtils.getString(json_, "cardCatelog");
		cardType=JsonUtils.getString(json_, "cardType");
		chooseStatus=JsonUtils.getString(json_, "chooseStatus");
		cardNo=JsonUtils.getString(json_, "cardNo");
		usableFlag=JsonUtils.getString(json_, "usableFlag");
	}
}
