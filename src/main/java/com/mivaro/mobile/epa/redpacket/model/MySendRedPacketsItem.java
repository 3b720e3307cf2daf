/*
 * Holds one sent red packet record built from a server JSON object. Fields are read with optString
 * or optInt, so missing keys give empty strings or defaults. The numeric status is mapped to a
 * display text, and a missing refund amount becomes "0.00".
 */
package com.mivaro.mobile.epa.redpacket.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MySendRedPacketsItem {
	public String taskOrderNo = "";									//任务订单号
	public String redPacketAmount = "";								//红包金额
	public int redPacketType = 1;									//红包类型
	public String createTime = "";									//创建时间
	public int status = 1;											//状态
	public String statusText = "";									//状态内容
	public String refundAmount = "";								//退款金额
	public int refundStatus = 0;									//退款状态
	
	public String getCreateTime() {
		return createTime;
	}

	public String getRedPacketAmount() {
		return redPacketAmount;
	}

	public int getRedPacketType() {
		return redPacketType;
	}

	public String getRefundAmount() {
		return refundAmount;
	}

	public int getRefundStatus() {
		return refundStatus;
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
	 * Leaves every field at its declared default.
	 */
	public MySendRedPacketsItem() {
		super();
	}
	
	/**
	 * 构造器
	 * @param json
	 * @throws JSONException
	 */
	public MySendRedPacketsItem(JSONObject json) throws JSONException {
		// With a null object all fields keep their declared defaults. Note that the server keys
		// amount and createdTime fill redPacketAmount and createTime.
		if (null != json) {
			//任务订单号
			this.taskOrderNo = json.optString("taskOrderNo");
			//红包金额
			this.redPacketAmount = json.optString("amount");
			//红包类型
			try {
				// Falls back to type 1 when hbType is missing or cannot be read as a number.
				this.redPacketType = json.optInt("hbType", 1);
			} catch (Exception e) { }
			//任务创建时间
			this.createTime = json.optString("createdTime");
			//状态（0、未支付  1、进行中  2、已领完  3、已退款  4、已过期 ）
			this.status = json.optInt("status", 1);
			// Status defaults to 1 when absent, giving "进行中". A code outside 0–4, for example 5,
			// leaves statusText as the empty string it started with.
			switch (this.status) {
			case 0:
				this.statusText = "未支付";
				break;
			case 1:
				this.statusText = "进行中";
				break;
			case 2:
				this.statusText = "已领完";
				break;
			case 3:
				this.statusText = "已退款";
				break;
			case 4:
				this.statusText = "已过期";
				break;
			}
			//退款金额
			this.refundAmount = json.optString("refundAmount", "0.00");
			//退款状态
			this.refundStatus = json.optInt("refundStatus", 0);
		}
	}
}
