/*
 * Payment result parsed from a JSON response: besides the base code and message it reads the scan
 * order number, store code and name, pay amount and pay time, all kept as strings without
 * conversion.
 */
package com.mivaro.mobile.epa.sncard.model;

import com.mivaro.mobile.epa.sncard.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PayResultModel extends BaseSnCardModel{


	// 流水号
	public String scanOrderNo;
	public String storeCode;
	public String storeName;
	public String payAmount;
	public String payTime;
	
	public PayResultModel(JSONObject jsonObject) {
		super(jsonObject);
	}
	public String getPayAmount() {
		return payAmount;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getScanOrderNo() {
		return scanOrderNo;
	}
	public String getStoreCode() {
		return storeCode;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}
	/**
	 * Runs once from the base constructor; if reading a key throws JSONException, the exception is
	 * logged there and the fields after it, in the order listed, stay null.
	 */
	@Override
	public void setProperties(JSONObject jsonObject) throws JSONException {
		super.setProperties(jsonObject);
		scanOrderNo=JsonUtils.getString(jsonObject, "scanOrderNo");
		storeCode=JsonUtils.getString(jsonObject, "storeCode");
		storeName=JsonUtils.getString(jsonObject, "storeName");
		payAmount=JsonUtils.getString(jsonObject, "payAmount");
		payTime=JsonUtils.getString(jsonObject, "payTime");
	}
	public void setScanOrderNo(String scanOrderNo) {
		this.scanOrderNo = scanOrderNo;
	}
	public void setStoreCode(String storeCode) {
		this.storeCode = storeCode;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
}
