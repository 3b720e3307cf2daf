/*
 * Fetches one page of topics for a given category, stores them under that category through
 * TopicUtils and returns them. getTopicListById posts the category id and page number to
 * GET_TOPIC_LIST_BY_ID. parseResult then maps each entry of data.topics to a TopicBean tagged with
 * the requested category id. A non-zero code, a null data object, a null response or any exception
 * gives null, while an empty page gives an empty list.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.TopicUtils;
import com.mivaro.snmessenger.ServerInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListRequestById extends HttpTemplate {

	/**
	 * 广场话题列表
	 * 
	 */
	private final static String TAG = TopicListRequestById.class
			.getSimpleName();

	private long mClassifyId;
	private int mCount;
	private int mPage;

	public TopicListRequestById(long classifyId, int page) {
		mClassifyId = classifyId;
		mCount = 20;
		mPage = page;
	}

	public List<TopicBean> getTopicListById() throws ClientProtocolException,
			IOException {
		// Every exception from posting or parsing is caught below, so the result falls back to
		// null instead of propagating.
		List<TopicBean> result = null;
		try {
			String responsedata = executeHttpPost(getServerUrl());
			if (responsedata != null) {
				result = parseResult(responsedata);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return result;
	}

	public List<TopicBean> parseResult(String response) throws JSONException {
		int code = getCode(response);
		ArrayList<TopicBean> topicBeanList;
		if (code != 0) {
			topicBeanList = null;
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), getServerUrl(), getStatusCode(),
					getLogMessage());
		} else {
			JSONObject data = getData(response);
			// When getData yields null, null is returned without logging, unlike the non-zero code
			// branch above.
			if (data == null) {
				topicBeanList = null;
			} else {
				topicBeanList = new ArrayList<TopicBean>();
				JSONArray topicArray = data.getJSONArray("topics");
				int totalNum = topicArray.length();
				for (int i = 0; i < totalNum; i++) {
					// Every topic needs _id, name, photoid, partakeNum and desc. One missing key
					// throws, which loses the whole page and skips storing it.
					JSONObject currentTopic = topicArray.getJSONObject(i);
					long topicId = currentTopic.getLong("_id");
					String topicName = currentTopic.getString("name");
					String topicAvatar = currentTopic.getString("photoid");
					String partakeNum = currentTopic.getString("partakeNum");
					String topicDesc = currentTopic.getString("desc");
					TopicBean tempItem = new TopicBean();
					tempItem.setTopicId(topicId);
					tempItem.setPartakeNum(partakeNum);
					tempItem.setPortraitId(topicAvatar);
					tempItem.setSummary(topicDesc);
					tempItem.setTopicName(topicName);
					// The category comes from the request, not the response, so every returned
					// topic carries mClassifyId.
					tempItem.setClassifyId(mClassifyId);
					topicBeanList.add(tempItem);
				}
				// An empty page is returned as an empty list, but addClassifyTopics is not called
				// for it.
				if (topicBeanList.size() != 0) {
					TopicUtils.addClassifyTopics(mClassifyId, topicBeanList);
				}
			}
		}
		return topicBeanList;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.GET_TOPIC_LIST_BY_ID;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("classifyId", String
				.valueOf(mClassifyId)));
		parameters.add(new BasicNameValuePair("page", String
				.valueOf(mPage)));
		return parameters;
	}

}
