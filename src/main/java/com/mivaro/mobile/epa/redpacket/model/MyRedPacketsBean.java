/*
 * Parses the "my red packets" list response into a task count and a list of MyRedPacketsListInfo
 * rows. setProperties first reads the response code, trying a second key spelling if needed. It
 * stops on any code other than "0000"; otherwise it reads responseData and builds one row per
 * element of subTaskList.
 */
package com.mivaro.mobile.epa.redpacket.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**   
 * 我的 红包 bean
 **/
public class MyRedPacketsBean extends EPABean {
	
	public int subTaskCount;// 任务红包个数统计
	public int getSubTaskCount() {
		return subTaskCount;
	}
	public ArrayList<MyRedPacketsListInfo> list;

	public ArrayList<MyRedPacketsListInfo> getList() {
		return list;
	}
	
	/**
	 * Constructor of MyRedPacketsBean
	 * @param json
	 */
	public MyRedPacketsBean(JSONObject json) {
		super(json);
	}

	@Override
	public void setProperties(JSONObject json) throws JSONException {
		LogUtils.e("setProperties--->", json.toString());
		// The list is replaced with an empty one before the code check, so after a failed response
		// getList returns an empty list rather than a stale one.
		list = new ArrayList<MyRedPacketsListInfo>();
		// 返回报文体码
		mCode = getStringOrEmpty(json, "responseCode");
		mErrorMsg = getStringOrEmpty(json, "responseMsg");
		// A missing or empty lowercase responseCode falls back to the capitalised ResponseCode
		// key.
		if ((mCode == null) || (mCode.length() == 0)) {
			mCode = getStringOrEmpty(json, "ResponseCode");
		}
		// On failure subTaskCount is not touched and keeps its earlier value (0 on a fresh bean).
		if (!"0000".equals(mCode)) { // 请求失败
			return;
		}
		
		// Unlike the per-row fields, responseData and subTaskCount are read with get calls, so a
		// success response without them throws JSONException.
		JSONObject responseData = json.getJSONObject("responseData");
		subTaskCount  = responseData.getInt("subTaskCount"); 
		
		if (responseData.has("subTaskList")) {
			JSONArray jsonArray =   responseData.getJSONArray("subTaskList");  
			int length = jsonArray.length();  
			for (int i =0; i < length; i ++) {
				// Each array element must be a JSON object, otherwise getJSONObject throws and
				// parsing stops partway with the rows added so far.
				JSONObject jsonObj = jsonArray.getJSONObject(i);  
				MyRedPacketsListInfo item = new MyRedPacketsListInfo();
				// Each row key is optional and an absent one keeps the default set in
				// MyRedPacketsListInfo.
				if (jsonObj.has("hongbaoName"))	item.hongbaoName = jsonObj.getString("hongbaoName");
				if (jsonObj.has("taskOrderNo"))	item.taskOrderNo = jsonObj.getString("taskOrderNo");
				if (jsonObj.has("createdTime"))	item.createdTime = jsonObj.getString("createdTime");
				if (jsonObj.has("isReceive"))	item.isReceive   = jsonObj.getString("isReceive");
				// The amounts are read as ints, so a value that cannot be read as a number throws
				// JSONException even though the key is present.
				if (jsonObj.has("getAmount"))	item.getAmount   = jsonObj.getInt("getAmount");
				if (jsonObj.has("payedAmount"))	item.payedAmount = jsonObj.getInt("payedAmount");
				if (jsonObj.has("subTaskStatus"))	item.subTaskStatus = jsonObj.getString("subTaskStatus");
				if (jsonObj.has("showType"))	item.showType =  jsonObj.getString("showType");
				if (jsonObj.has("hbType"))	item.hbType =  jsonObj.getString("hbType");
				
				
				list.add(item); 
			}
		}
	}
	
	/**
	 * Inner, non-static class, so each row is tied to an enclosing bean; setProperties creates the
	 * rows from inside that bean.
	 */
	public class MyRedPacketsListInfo {
		public String hongbaoName = "";// 任务名称
		public 			String taskOrderNo = ""; 	// 任务编号
		public String 		createdTime 	= ""; 	// 创建时间
		public 			String subTaskStatus = ""; 	// 状态
		public 		String isReceive	= "0"; 	// 是否收到红包过
		public 		int 		getAmount = 0; 	// 抢到的金额
		public 		int 		payedAmount = 0;// 支付的金额
		public 	String 		showType 		= "0"; 	// 操作状态
		public 	String 		hbType = "1";// 1 是数量 ,  2 是时间
	}

}
