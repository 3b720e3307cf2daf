/*
 * Loads one topic's details together with a page of its statuses, with comments included. The
 * constructor fixes the topic id and the paging id. setParameters sends topicId, lastId only when
 * it is not 0, and withComments=true. getTopic posts and parses any non-empty reply into a
 * TopicStateResult holding a TopicBean and the statuses turned into DynamicStateBx by
 * FriendCircleUtils.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.model.ext.DynamicStateBx;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.friendcircle.FriendCircleUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetTopicStateList extends HttpTemplate {
	private static final String TAG = CancelPraiseDynamicState.class
			.getSimpleName();
	private final long mTopicId;
	/**
	 * Zero means the first page: the lastId parameter is then left out of the request.
	 */
	private final long mLastId;

	public GetTopicStateList(long topicId, long lastId) {
		mTopicId = topicId;
		mLastId = lastId;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.GET_STATUS_BY_TOPIC;
	}

	/**
	 * The HTTP status is not checked, so a non-empty body alone decides whether parsing runs. Only
	 * NullPointerException and JSONException are caught and logged, returning null; other
	 * exceptions from the post or parse reach the caller.
	 */
	public TopicStateResult getTopic() {
		TopicStateResult result = null;
		try {
			String mResponseData = executeHttpPost(getServerUrl());
			if (!TextUtils.isEmpty(mResponseData)) {
				result = parseResult(mResponseData);
			}
		} catch (NullPointerException e) {
			LogX.e(TAG, "getTopic() ---- " + e.toString(), e);
		} catch (JSONException e) {
			LogX.e(TAG, "getTopic() ---- " + e.toString(), e);
		}
		return result;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("topicId", String
				.valueOf(mTopicId)));
		if (mLastId != 0) {
			postParameters.add(new BasicNameValuePair("lastId", String.valueOf(mLastId)));
		}
		postParameters.add(new BasicNameValuePair("withComments", "true"));
		return postParameters;
	}

	/**
	 * A non-static inner class, so each result keeps a reference to the GetTopicStateList that
	 * built it.
	 */
	public class TopicStateResult {
		ArrayList<DynamicStateBx> mList;
		TopicBean mTopic;

		public TopicStateResult(ArrayList<DynamicStateBx> list, TopicBean topic) {
			mList = list;
			mTopic = topic;
		}

		public ArrayList<DynamicStateBx> getList() {
			return mList;
		}

		public TopicBean getTopic() {
			return mTopic;
		}
	};

	private TopicStateResult parseResult(String response) throws JSONException {
		TopicStateResult info = null;
		JSONObject initJSON = new JSONObject(response);
		int resultCode = initJSON.getInt("code");
		// Any code other than 0 returns null without logging.
		if (resultCode == 0) {
			JSONObject data = initJSON.getJSONObject("data");
			LogX.d("MESSAGE", data.toString());
			ArrayList<DynamicStateBx> aState = null;
			// optString yields an empty string for a missing key, so the TopicBean gets "" rather
			// than null for name, desc, photoid and partakeNum.
			String name = data.optString("name");
			String desc = data.optString("desc");
			String photoid = data.optString("photoid");
			String partakeNum = data.optString("partakeNum");

			TopicBean topic = new TopicBean();
			topic.setPartakeNum(partakeNum);
			topic.setTopicName(name);
			topic.setSummary(desc);
			// The topic id comes from the request, not the reply.
			topic.setTopicId(mTopicId);
			topic.setPortraitId(photoid);
			// A reply without statuses gives a null list, while an empty statuses array gives an
			// empty list, so callers must handle both.
			if (data.has("statuses")) {
				aState = new ArrayList<DynamicStateBx>();
				JSONArray arr = data.getJSONArray("statuses");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject temp = (JSONObject) arr.get(i);
					DynamicStateBx item = FriendCircleUtils.parse(temp);
					aState.add(item);

				}
			}
			info = new TopicStateResult(aState, topic);
		}
		return info;
	}

}
