/*
 * Asks the server for one room's like and reward totals and limits, keyed by roomId, and copies
 * them from the reply's data object into a GetMemberRewardInfoEntity. An empty or non-JSON body
 * gives null. Otherwise the entity holds the code and, on code 0, the counts.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetMemberRewardInfoEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取房间成员点赞、打赏数、开关限制
 */
public class HttpGetMemberRewardInfoTask extends BaseHttpTask<GetMemberRewardInfoEntity> {

	public String roomId;

	public HttpGetMemberRewardInfoTask(String roomId) {
		this.roomId = roomId;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", roomId);

		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_GET_MEMBER_REWARD_INFO;
	}

	@Override
	public GetMemberRewardInfoEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}
		GetMemberRewardInfoEntity entity = new GetMemberRewardInfoEntity();
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		if (code == 0) {
			JSONObject dataObj = jsonObject.optJSONObject("data");
			// Values missing from data default to 0 through optInt, so an absent limit reads as 0.
			// errorMsg is read and stored as an int.
			if (dataObj != null) {
				// 点赞总数
				entity.setGiveLikeSum(dataObj.optInt("giveLikeSum"));
				// 打赏总数
				entity.setGiveRewardSum(dataObj.optInt("giveRewardSum"));
				// 点赞上限
				entity.setGiveLikeMax(dataObj.optInt("giveLikeMax"));
				// 打赏上限
				entity.setGiveRewardMax(dataObj.optInt("giveRewardMax"));
				// 错误码
				entity.setErrorMsg(dataObj.optInt("errorMsg"));
			}
		} else {
			// A failing code still returns the entity with zero counts, so callers must check its
			// code before trusting the numbers.
			reportException(responseString);
		}

		return entity;
	}
}
