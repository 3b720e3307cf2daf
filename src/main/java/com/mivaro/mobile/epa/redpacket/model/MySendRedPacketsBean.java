/*
 * Holds a list of sent red packets, with the response code, total amount and record count.
 * setProperties parses one response and builds a fresh list from hbRecordList. addItemList appends
 * further items onto the held list, and reset clears the totals and list in place. Callers use
 * these three methods to accumulate or restart a paged list.
 */
package com.mivaro.mobile.epa.redpacket.model;

import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MySendRedPacketsBean {
	public String respCode = "";
	public String respMsg = "";
	public String totalAmount = "0.00";
	public int totalRecords = 0;
	/**
	 * Stays null until a response with records is parsed or addItemList adds items.
	 */
	public List<MySendRedPacketsItem> redPacketsList;
	
	/**
	 * @return the respCode
	 */
	public String getRespCode() {
		return respCode;
	}

	/**
	 * @return the respMsg
	 */
	public String getRespMsg() {
		return respMsg;
	}

	/**
	 * @return the redPacketsList
	 */
	public List<MySendRedPacketsItem> getRedPacketsList() {
		return redPacketsList;
	}
	
	/**
	 * @return the totalAmount
	 */
	public String getTotalAmount() {
		return totalAmount;
	}

	/**
	 * @param totalAmount the totalAmount to set
	 */
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * @return the totalRecords
	 */
	public int getTotalRecords() {
		return totalRecords;
	}

	/**
	 * @param totalRecords the totalRecords to set
	 */
	public void setTotalRecords(int totalRecords) {
		this.totalRecords = totalRecords;
	}

	/**
	 * 重置
	 */
	public void reset(){
		// The list is cleared in place rather than set to null, so a reference obtained earlier
		// from getRedPacketsList sees it empty.
		this.totalAmount = "0.00";
		this.totalRecords = 0;
		if(redPacketsList != null){
			redPacketsList.clear();
		}
	}
	
	/**
	 * 解析红包列表的内容
	 * @param json
	 * @throws JSONException
	 */
	public void setProperties(JSONObject json) throws JSONException {
		// json.toString() runs first, so a null argument throws NullPointerException before any
		// field is set.
		LogUtils.e("MySendRedPacketsBean", "setProperties json = " + json.toString());
		//返回码
		this.respCode = json.optString("responseCode");
		//返回信息描述
		this.respMsg = json.optString("responseMsg");
		
		//红包总额
		this.totalAmount = json.optString("hbTotalAmount");
		//红包总个数
		this.totalRecords = json.optInt("totalHbSize");
		//有红包
		if (this.totalRecords > 0 && json.has("hbRecordList")) {
			// Parsing only happens when totalHbSize is above 0 and the key exists. With
			// totalHbSize 0 the earlier list is kept unchanged, while the totals above are still
			// overwritten.
			JSONArray redPacketsJSONArray = json.optJSONArray("hbRecordList");
			if (null != redPacketsJSONArray && redPacketsJSONArray.length() > 0) {
				// A new list replaces any earlier one, so items from previous pages are dropped;
				// merging pages goes through addItemList.
				this.redPacketsList = new ArrayList<MySendRedPacketsItem>();
				JSONObject redPacketJSON = null;
				MySendRedPacketsItem redPacketsItem = null;
				int len = redPacketsJSONArray.length();
				for (int i = 0; i < len; i++) {
					redPacketJSON = redPacketsJSONArray.optJSONObject(i);
					// Elements that are not JSON objects come back null from optJSONObject and are
					// skipped.
					if (null != redPacketJSON) {
						redPacketsItem = new MySendRedPacketsItem(redPacketJSON);
						this.redPacketsList.add(redPacketsItem);
					}
				}
			}
		}
	}
	
	/**
	 * 合并列表
	 * @param redPacketsList 红包列表
	 */
	public void addItemList(List<MySendRedPacketsItem> redPacketsList) {
		// A null or empty list is a no-op and does not create the internal list.
		if (null == redPacketsList || 0 == redPacketsList.size()) {
			return;
		}
		if (null == this.redPacketsList) {
			this.redPacketsList = new ArrayList<MySendRedPacketsItem>();
		}
		// Appends in order after existing items; the item objects themselves are shared with the
		// given list.
		this.redPacketsList.addAll(redPacketsList);
	}
}
