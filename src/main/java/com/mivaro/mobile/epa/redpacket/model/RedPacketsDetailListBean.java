/*
 * Parses the detail response for one task into flat fields plus a list of participant entries.
 * From these it derives the flags that decide whether the best marker shows and whether the
 * querying user joined or opened. setProperties reads the header and, only on code "0000", the
 * responseData block; parseMemberList then appends a response's subTaskList entries to memberList.
 * Because only setProperties allocates that list, parseMemberList must run after it, and
 * clearMemberList empties the list before a fresh load. isBeforeRob and canJoin compare task times
 * against sysTemTime from MyRedPacketsConfig.
 */
package com.mivaro.mobile.epa.redpacket.model;

import com.mivaro.mobile.epa.NetworkKits.net.basic.EPABean;
import com.mivaro.mobile.epa.kits.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketsDetailListBean extends EPABean {
	public ArrayList<RedPacketsMemberListInfo> memberList;
	/**
	 * canJoin treats this as minutes, converting it with 60 * 1000 into the unit of sysTemTime and
	 * taskEndTime.
	 */
	public int closeTime;

	public long overTime;
	public String shareUrl;
	public int openedPersonNum;
	public int participatedNum;
	public long currentTime;
	public String promoterUserNo;
	public String nowTime;
	public String queryUserIsFirst;
	public int queryUserGetAmount;
	public int personNum;
	public String status;
	public int participatedAmount;
	public String orderName;
	public String secretCode;
	public int redPaperNum;
	public String promoterUserAlias;
	public String queryUserSubTaskStatus;
	public String queryUserIsPartake;
	public int redPaperGrapTime;
	public int totalAmount;
	public int maxGetAmount;
	public long taskEndTime;
	public String taskOrderNo;
	public int singleAmount;
	public String queryUserIsBest;
	public int subTaskCount;
	public String showType;
	public boolean showBest;
	public boolean selfJoin;
	public boolean selfOpen;
	public String hbType;
	public String queryUserFailCode;
	public String queryUserFailReason;

	public long sharedMaxAmount;

	public RedPacketsDetailListBean(JSONObject json){
		super(json);
	}

	public int getSingleAmount(){
		return singleAmount;
	}

	public int getParticipatedAmount(){
		return participatedAmount;
	}

	public int getPersonNum(){
		return personNum;
	}

	public int getParticipatedNum(){
		return participatedNum;
	}

	public int getTotalAmount(){
		return totalAmount;
	}

	public int getMaxGetAmount() {
		return maxGetAmount;
	}

	public String getStatus(){
		return status;
	}

	public String getOrderName(){
		return orderName;
	}

	public String getShareUrl(){
		return shareUrl;
	}

	public String getTaskOrderNo(){
		return taskOrderNo;
	}

	public String getPromoterUserNo(){
		return promoterUserNo;
	}

	public String getPromoterUserAlias(){
		return promoterUserAlias;
	}

	public String getQueryUserIsPartake(){
		return queryUserIsPartake;
	}

	public String getQueryUserSubTaskStatus(){
		return queryUserSubTaskStatus;
	}

	public String getSecretCode(){
		return secretCode;
	}

	public int getRedPaperNum(){
		return redPaperNum;
	}

	public int getMyAmount(){
		return queryUserGetAmount;
	}
	public int getOpenedPersonNum(){
		return openedPersonNum;
	}

	public String getNowTime(){
		return nowTime;
	}

	public long getTaskEndTime(){
		return taskEndTime;
	}

	public long getCurrentTime(){
		return currentTime;
	}

	public long getSharedMaxAmount(){
		return sharedMaxAmount;
	}

	public String getShowType(){
		return showType;
	}

	public String getHbType(){
		return hbType;
	}

	public int getRedPaperGrapTime(){
		return redPaperGrapTime;
	}

	/**
	 * True only for the exact string "0"; a missing value or any other value gives false.
	 */
	public boolean getQueryUserIsFirst(){
		return queryUserIsFirst != null && queryUserIsFirst.equals("0");
	}

	public String getFailReason() {
		return queryUserFailReason;
	}

	public int getSubTaskCount() {
		return subTaskCount;
	}

	public int getCloseTime() {
		return closeTime;
	}

	public long getOverTime() {
		return overTime;
	}

	/**
	 * True while the configured system time has not passed taskEndTime, with equality counting as
	 * before.
	 */
	public boolean isBeforeRob() {
		return MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime <= this.getTaskEndTime();
	}

	/**
	 * Joining is allowed only if the task ends strictly later than closeTime minutes from now. For
	 * example, with sysTemTime 1,000,000, closeTime 5 and taskEndTime 1,300,000, the left side is
	 * 1,000,000 + 300,000 = 1,300,000, which is not less, so it returns false.
	 */
	public boolean canJoin() {
		return (MyRedPacketsConfig.getMyRedPacketsConfig().sysTemTime + this.getCloseTime() * 60 * 1000) < this.getTaskEndTime();
	}

	public boolean canShowBest(){
		return showBest;
	}

	public boolean selfJoin(){
		return selfJoin;
	}

	public String isSelfBest(){
		return queryUserIsBest;
	}

	public boolean selfOpen(){
		return selfOpen;
	}

	public ArrayList<RedPacketsMemberListInfo> getList(){
		return this.memberList;
	}

	/**
	 * Body fields are only set when their key exists, so absent keys keep Java defaults (0, null,
	 * false) on a fresh object. getInt and getLong still throw JSONException when a present value
	 * is not numeric.
	 */
	@Override
	public void setProperties(JSONObject json) throws JSONException {
		LogUtils.e("setProperties---->", json.toString());
		// The list is recreated on every parse, which drops any entries that parseMemberList added
		// before.
		memberList = new ArrayList<RedPacketsMemberListInfo>();
		mCode = getStringOrEmpty(json, "responseCode");
		mErrorMsg = getStringOrEmpty(json, "responseMsg");
		// currentTime is taken before the code check, so it is set even for failed responses.
		if (json.has("currentTime")) {
			currentTime = json.getLong("currentTime");
		}
		// Falls back to the capitalised key when responseCode is absent or empty.
		if(mCode == null || mCode.length() == 0){
			mCode = getStringOrEmpty(json, "ResponseCode");
		}
		// Any code other than "0000" stops here, leaving body fields at their earlier values and
		// memberList empty.
		if (!"0000".equals(mCode)) {
			return;
		}
		// getJSONObject throws JSONException when responseData is missing on a success code.
		JSONObject jsonObj = json.getJSONObject("responseData");
		if(jsonObj.has("singleAmount")){
			singleAmount = jsonObj.getInt("singleAmount");
		}
		if (jsonObj.has("participatedAmount")) {
			participatedAmount = jsonObj.getInt("participatedAmount");
		}
		if (jsonObj.has("personNum")) {
			personNum = jsonObj.getInt("personNum");
		}
		if (jsonObj.has("participatedNum")) {
			participatedNum = jsonObj.getInt("participatedNum");
		}
		if (jsonObj.has("totalAmount")) {
			totalAmount = jsonObj.getInt("totalAmount");
		}
		if (jsonObj.has("maxGetAmount")) {
			maxGetAmount = jsonObj.getInt("maxGetAmount");
		}
		if (jsonObj.has("hbType")) {
			hbType = jsonObj.getString("hbType");
		}
		if (jsonObj.has("status")) {
			status = jsonObj.getString("status");
		}
		if (jsonObj.has("orderName")) {
			orderName = jsonObj.getString("orderName");
		}
		if (jsonObj.has("shareUrl")) {
			shareUrl = jsonObj.getString("shareUrl");
		}
		if (jsonObj.has("taskOrderNo")) {
			taskOrderNo = jsonObj.getString("taskOrderNo");
		}
		if (jsonObj.has("promoterUserNo")) {
			promoterUserNo = jsonObj.getString("promoterUserNo");
		}
		if (jsonObj.has("promoterUserAlias")) {
			promoterUserAlias = jsonObj.getString("promoterUserAlias");
		}
		if (jsonObj.has("queryUserIsPartake")) {
			queryUserIsPartake = jsonObj.getString("queryUserIsPartake");
		}
		if (jsonObj.has("queryUserSubTaskStatus")) {
			queryUserSubTaskStatus = jsonObj.getString("queryUserSubTaskStatus");
		}
		if (jsonObj.has("showType")) {
			showType = jsonObj.getString("showType");
		}
		if (jsonObj.has("secretCode")) {
			secretCode = jsonObj.getString("secretCode");
		}
		if (jsonObj.has("queryUserFailReason")) {
			queryUserFailReason = jsonObj.getString("queryUserFailReason");
		}
		if (jsonObj.has("queryUserFailCode")) {
			queryUserFailCode = jsonObj.getString("queryUserFailCode");
		}
		if (jsonObj.has("queryUserIsBest")) {
			queryUserIsBest = jsonObj.getString("queryUserIsBest");
		}
		if (jsonObj.has("queryUserGetAmount")) {
			queryUserGetAmount = jsonObj.getInt("queryUserGetAmount");
		}
		if (jsonObj.has("openedPersonNum")) {
			openedPersonNum = jsonObj.getInt("openedPersonNum");
		}
		if (jsonObj.has("nowTime")) {
			nowTime = jsonObj.getString("nowTime");
		}
		if (jsonObj.has("taskEndTime")) {
			taskEndTime = jsonObj.getLong("taskEndTime");
		}
		if (jsonObj.has("redPaperNum")) {
			redPaperNum = jsonObj.getInt("redPaperNum");
		}
		if (jsonObj.has("redPaperGrapTime")) {
			redPaperGrapTime = jsonObj.getInt("redPaperGrapTime");
		}
		if (jsonObj.has("queryUserIsFirst")) {
			queryUserIsFirst = jsonObj.getString("queryUserIsFirst");
		}
		if (jsonObj.has("closeTime")) {
			closeTime = jsonObj.getInt("closeTime");
		}
		if (jsonObj.has("overTime")) {
			overTime = jsonObj.getLong("overTime");
		}

		if(jsonObj.has("sharedMaxAmount")){
			sharedMaxAmount = jsonObj.getLong("sharedMaxAmount");
		}


		// The best marker is shown once every packet has been opened
		if("1".equals(hbType)){
			// hbType, queryUserSubTaskStatus and queryUserIsPartake may be absent here; a missing
			// value matches no literal. For hbType "1", the marker shows once the
			// opened count equals the participant count.
			showBest = openedPersonNum == participatedNum;
		} else if (!"11".equals(queryUserSubTaskStatus)
				&& !"14".equals(queryUserSubTaskStatus)
				&& !"12".equals(queryUserSubTaskStatus)) {
			// When the sub task status is none of 11, 14 and 12, the marker shows once the opened
			// count equals redPaperNum. For those three statuses, showBest keeps its earlier
			// value, which is false on a fresh object.
			showBest = openedPersonNum == redPaperNum;
		}
		// Joined means a present value other than "0"; a missing value counts as not joined.
		selfJoin = queryUserIsPartake != null && !queryUserIsPartake.equals("0");
		// Type "1" counts only statuses 13 and 15 as opened; other types also accept 16 and 98.
		if("1".equals(hbType)){
			selfOpen = "13".equals(queryUserSubTaskStatus) || "15".equals(queryUserSubTaskStatus);
		} else {
			selfOpen = "13".equals(queryUserSubTaskStatus) || "15".equals(queryUserSubTaskStatus) || "16".equals(queryUserSubTaskStatus) || "98".equals(queryUserSubTaskStatus);
		}
	}

	/**
	 * Appends every subTaskList entry to memberList without clearing it, so repeated calls
	 * accumulate entries until clearMemberList runs. Any JSONException, including a missing
	 * responseData or subTaskList, is logged and swallowed, and the entries already added in this
	 * call are kept.
	 */
	public void parseMemberList(JSONObject json) {
		try {
			LogUtils.e("setProperties---->", json.toString());
			JSONObject jsonObj = json.getJSONObject("responseData");
			if (jsonObj.has("nowTime")) {
				nowTime = jsonObj.getString("nowTime");
			}
			if (jsonObj.has("subTaskTotalCount")) {
				subTaskCount = jsonObj.getInt("subTaskTotalCount");
			}
			JSONArray objList = jsonObj.getJSONArray("subTaskList");
			int count = objList.length();
			for (int i = 0; i < count; i++) {
				JSONObject subObj = objList.getJSONObject(i);
				// Keys missing from an entry leave the defaults declared in
				// RedPacketsMemberListInfo, such as isBest "1" and empty failure strings.
				RedPacketsMemberListInfo infos = new RedPacketsMemberListInfo();
				if (subObj.has("userNo")) {
					infos.userNo = subObj.getString("userNo");
				}
				if (subObj.has("userAlias")) {
					infos.userAlias = subObj.getString("userAlias");
				}
				if (subObj.has("payedTime")) {
					infos.payedTime = subObj.getString("payedTime");
				}
				if (subObj.has("subTaskOrderNo")) {
					infos.subTaskOrderNo = subObj.getString("subTaskOrderNo");
				}
				if (subObj.has("isBest")) {
					infos.isBest = subObj.getString("isBest");
				}
				if (subObj.has("subTaskStatus")) {
					infos.subTaskStatus = subObj.getString("subTaskStatus");
				}
				if (subObj.has("getAmount")) {
					infos.getAmount = subObj.getInt("getAmount");
				}
				if (subObj.has("failCode")) {
					infos.failCode = subObj.getString("failCode");
				}
				if (subObj.has("failReason")) {
					infos.failReason = subObj.getString("failReason");
				}
				memberList.add(infos);
			}
		} catch (JSONException e) {
			LogUtils.logException(e);
		}
	}

	public void clearMemberList() {
		if(memberList != null){
			memberList.clear();
		}
	}

	/**
	 * An inner, not static, class: each entry holds its outer bean, so canShow, isSelfJoin and
	 * isSelfOpen return the bean's shared flags. They therefore give the same answer for every
	 * entry in the list.
	 */
	public class RedPacketsMemberListInfo{
		public String userNo;
		public String userAlias;
		public String subTaskOrderNo;
		public String isBest = "1";
		public String failReason = "";
		public String failCode = "";
		public int getAmount;
		public String subTaskStatus;
		public String payedTime = "";
		public boolean canShow(){
			return canShowBest();
		}
		public boolean isSelfJoin(){
			return selfJoin();
		}
		public boolean isSelfOpen(){
			return selfOpen();
		}
	}
}
