/*
 * Parses a page of task list results into header fields, paging and priority values, and one
 * RedPacketsTaskListInfo per taskOrderList entry. setProperties reads the response code first,
 * from responseCode with ResponseCode as the fallback. Only a "0000" code lets it go on to read
 * responseData, and the resulting list and counters are then exposed through the getters.
 */
package com.mivaro.mobile.epa.redpacket.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketsTaskListBean extends EPABean {
	/**
	 * Replaced by a new list on each setProperties call, so entries from an earlier parse are not
	 * kept.
	 */
	public ArrayList<RedPacketsTaskListInfo> taskOrderList;
	public String lastDataTimeStamp;
	public String nowTime;
	public String queryPriority;
	public int totalTaskNum;

	public int isOpenNum;
	public long currentTime;

	public RedPacketsTaskListBean(JSONObject json){
		super(json);
	}

	public ArrayList<RedPacketsTaskListInfo> getList(){
		return this.taskOrderList;
	}

	public long getCurrentTime(){
		return this.currentTime;
	}

	public int getTotalTaskNum(){
		return totalTaskNum;
	}

	public int getIsOpenNum(){
		return isOpenNum;
	}

	public String getNowTime(){
		return nowTime;
	}

	public String getLastDataTimeStamp(){
		return lastDataTimeStamp;
	}

	public String getQueryPriority(){
		return queryPriority;
	}

	public class RedPacketsTaskListInfo{
		/**
		 * showType and hbType default to "1" when an entry lacks those keys; every other field
		 * falls back to null or 0.
		 */
		public String showType = "1";
		public String hbType = "1";
		public String promoterUserAlias;
		public String promoterUserNo;
		public String isOpen;
		public String orderName;
		public String status;
		public String taskOrderNo;
		public int personNum;
		public int participatedNum;
		public int participatedAmount;
		public int totalAmount;
		public int singleAmount;
		public long taskEndTime;
		public long taskTotalTime;
		public String queryUserSubTaskStatus;
	}

	@Override
	public void setProperties(JSONObject json) throws JSONException {
		LogUtils.e("setProperties-->", json.toString());
		taskOrderList = new ArrayList<RedPacketsTaskListInfo>();
		mCode = getStringOrEmpty(json, "responseCode");
		mErrorMsg = getStringOrEmpty(json, "responseMsg");
		// Read before the code check, so currentTime is set even when the code is not "0000".
		if(json.has("currentTime")){
			this.currentTime = json.getLong("currentTime");
		}
		if(mCode == null || mCode.length() == 0){
			mCode = getStringOrEmpty(json, "ResponseCode");
		}
		// Any other code returns with an empty list and the body fields unchanged.
		if(!"0000".equals(mCode)){
			return;
		}
		JSONObject jsonObj = json.getJSONObject("responseData");
		// The count comes from totalNum, not from the number of entries parsed, and stays 0 if the
		// key is absent.
		if(jsonObj.has("totalNum")){
			totalTaskNum = jsonObj.getInt("totalNum");
		}
		if(jsonObj.has("isOpenNum")){
			isOpenNum = jsonObj.getInt("isOpenNum");
		}
		if (jsonObj.has("nowTime")) {
			nowTime = jsonObj.getString("nowTime");
		}
		if (jsonObj.has("lastDataTimeStamp")) {
			lastDataTimeStamp = jsonObj.getString("lastDataTimeStamp");
		}
		if (jsonObj.has("queryPriority")) {
			queryPriority = jsonObj.getString("queryPriority");
		}
		// taskOrderList is optional here, and without it the list stays empty. Once it is present,
		// each element must be an object or getJSONObject throws.
		if(jsonObj.has("taskOrderList")){
			JSONArray objList = jsonObj.getJSONArray("taskOrderList");
			int count = objList.length();
			for(int i = 0; i < count; i++){
				JSONObject subObj = objList.getJSONObject(i);
				RedPacketsTaskListInfo infos = new RedPacketsTaskListInfo();
				if(subObj.has("promoterUserNo")){
					infos.promoterUserNo = subObj.getString("promoterUserNo");
				}
				if(subObj.has("participatedNum")){
					infos.participatedNum = subObj.getInt("participatedNum");
				}
				if(subObj.has("singleAmount")){
					infos.singleAmount = subObj.getInt("singleAmount");
				}
				if(subObj.has("personNum")){
					infos.personNum = subObj.getInt("personNum");
				}
				if(subObj.has("status")){
					infos.status = subObj.getString("status");
				}
				if(subObj.has("participatedAmount")){
					infos.participatedAmount = subObj.getInt("participatedAmount");
				}
				if(subObj.has("orderName")){
					infos.orderName = subObj.getString("orderName");
				}
				if(subObj.has("totalAmount")){
					infos.totalAmount = subObj.getInt("totalAmount");
				}
				if(subObj.has("promoterUserAlias")){
					infos.promoterUserAlias = subObj.getString("promoterUserAlias");
				}
				if(subObj.has("taskOrderNo")){
					infos.taskOrderNo = subObj.getString("taskOrderNo");
				}
				if(subObj.has("isOpen")){
					infos.isOpen = subObj.getString("isOpen");
				}
				if(subObj.has("queryUserSubTaskStatus")){
					infos.queryUserSubTaskStatus = subObj.getString("queryUserSubTaskStatus");
				}
				if(subObj.has("showType")){
					infos.showType = subObj.getString("showType");
				}
				if(subObj.has("hbType")){
					infos.hbType = subObj.getString("hbType");
				}
				// Both times are read as longs, so a present value that is not numeric throws
				// JSONException and aborts the whole parse.
				if(subObj.has("taskEndTime")){
					infos.taskEndTime = subObj.getLong("taskEndTime");
				}
				if(subObj.has("taskTotalTime")){
					infos.taskTotalTime = subObj.getLong("taskTotalTime");
				}
				taskOrderList.add(infos);
			}
		}
	}
}
