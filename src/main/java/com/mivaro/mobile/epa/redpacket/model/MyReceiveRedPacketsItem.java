/*
 * Holds one received red packet record built from a server JSON object. The JSON constructor reads
 * each field with optString or optInt, so a missing key leaves an empty string or the stated
 * default instead of throwing. It then turns the numeric status into the display text kept in
 * statusText.
 */
package com.mivaro.mobile.epa.redpacket.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiveRedPacketsItem {
	public String taskOrderNo = "";									//任务订单号
	public String subTaskOrderNo = "";								//子单号
	public String amount = "";										//红包金额
	public int redPacketType = 1;									//红包类型
	public String payedTime = "";									//支付时间
	public int status = 1;											//状态
	public String statusText = "";									//状态内容
	public String sendUserName = "";								//发红包人的登陆号
	/**退款信息 */
	public int refundStatus = 0;									//退款状态
	
	/**
	 * Leaves every field at its declared default: empty strings, type 1, status 1, refund status
	 * 0.
	 */
	public MyReceiveRedPacketsItem() {}
	
	public String getAmount() {
		return amount;
	}
	public String getPayedTime() {
		return payedTime;
	}
	public int getRedPacketType() {
		return redPacketType;
	}
	public int getRefundStatus() {
		return refundStatus;
	}
	public String getSendUserName() {
		return sendUserName;
	}
	public int getStatus() {
		return status;
	}
	public String getStatusText() {
		return statusText;
	}
	public String getTaskOrderNo() {
		return taskOrderNo;
	}
	/**
	 * 构造器
	 * @param json
	 * @throws JSONException
	 */
	public MyReceiveRedPacketsItem(JSONObject json) throws JSONException {
		// With a null object nothing is parsed and all fields keep their declared defaults.
		if (null != json) {
			//任务订单号
			this.taskOrderNo = json.optString("taskOrderNo");
			//子订单号
			this.subTaskOrderNo = json.optString("subTaskOrderNo");
			//红包金额
			this.amount = json.optString("amount");
			//红包类型
			try {
				// The server key is hbType, not redPacketType; optInt falls back to 1 when the key
				// is missing or its value cannot be read as a number.
				this.redPacketType = json.optInt("hbType", 1);
			} catch (Exception e) { }
			//红包支付完成时间
			this.payedTime = json.optString("payedTime");
			//状态（1、已领取 2、已退回 3、已领取 4、发放失败 5、发放中）
			this.status = json.optInt("status", 1);
			// Codes 1 and 3 give the same text. Any other code, for example 6, matches no case and
			// leaves statusText as the empty string it started with.
			switch (this.status) {
			case 1:
				this.statusText = "已领取";
				break;
			case 2:
				this.statusText = "已退回";
				break;
			case 3:
				this.statusText = "已领取";
				break;
			case 4:
				this.statusText = "发放失败";
				break;
			case 5:
				this.statusText = "发放中";
				break;
			}
			//发送预付款人的登陆号
			this.sendUserName = json.optString("sendUserName");
			//退款状态
			this.refundStatus = json.optInt("refundStatus", 0);
		}
	}
}
