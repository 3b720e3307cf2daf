/*
 * Downloads the list of topic categories, stores them through TopicUtils and returns them.
 * getTopicClassfiyList posts to GET_CLASS_LIST with no parameters of its own. On code 0,
 * parseResult builds one TopicClassifyBean per entry of data.classifyList. A non-zero code is
 * logged and gives an empty list, while any exception gives null.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.TopicClassifyBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.db.manager.utils.TopicUtils;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicClassfiyRequest extends HttpTemplate {

	/**
	 * 广场话题分类列表
	 */
	private final static String TAG = TopicClassfiyRequest.class
			.getSimpleName();

	public TopicClassfiyRequest() {

	}

	/**
	 * 获取广场话题分类列表
	 */
	public List<TopicClassifyBean> getTopicClassfiyList() {
		// Left null when posting or parsing throws, so callers must handle both null and an empty
		// list.
		List<TopicClassifyBean> result = null;
		try {
			String responseResult = executeHttpPost(getServerUrl());
			result = parseResult(responseResult);
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return result;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.GET_CLASS_LIST;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		return null;
	}

	public List<TopicClassifyBean> parseResult(String response) throws JSONException {
		JSONObject json = new JSONObject(response);
		ArrayList<TopicClassifyBean> topicClassifyList = new ArrayList<TopicClassifyBean>();
		// The code is read straight from the JSON with getInt, which throws when the field is
		// missing or not numeric; the caller turns that into a null result.
		int code = json.getInt("code");
		if (code == 0) {
			JSONObject mJOdata = json.getJSONObject("data");
			JSONArray mJAclassifyList = mJOdata.getJSONArray("classifyList");

			for (int i = 0; i < mJAclassifyList.length(); i++) {
				JSONObject jItem = (JSONObject) mJAclassifyList.get(i);
				// Each entry must have name and _id. A single missing key throws and discards the
				// whole list, including entries already parsed, and nothing is stored.
				String currentClassifyName = jItem.getString("name");
				long currentClassifyId = jItem.getLong("_id");
				TopicClassifyBean topicClassify = new TopicClassifyBean();
				topicClassify.setClassifyId(currentClassifyId);
				topicClassify.setClassifyName(currentClassifyName);
				topicClassifyList.add(topicClassify);
			}

			// Runs only after the whole array has parsed. An empty array still passes an empty
			// list to addTopicClassifies.
			TopicUtils.addTopicClassifies(topicClassifyList);
		} else {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), getServerUrl(), getStatusCode(),
					getLogMessage());
		}
		return topicClassifyList;
	}
}
