/*
 * Searches topics by keyword by posting the keys, a count and a page value to the topic search
 * endpoint. topicDetialsListRequest sends the request and passes any non-null response to
 * parseResult. parseResult maps each entry of the topics array into a TopicBean.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.model.TopicBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTopicByKey extends HttpTemplate {
	private static final String TAG = SearchTopicByKey.class.getSimpleName();;

	private String key;
	private String count;
	private String page;

	public SearchTopicByKey(String keys,int count, String page) {
		this.key = keys;
		// The count is sent as its decimal string, while page is passed through as given.
		this.count = String.valueOf(count);
		this.page = page;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.SEARCH_TOPPIC;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> paras  = new ArrayList<>();
		paras.add(new BasicNameValuePair("keys", key));
		paras.add(new BasicNameValuePair("count", count));
		paras.add(new BasicNameValuePair("page", page));
		return paras;
	}


	/**
	 * 按关键字搜索话题
	 */
	public List<TopicBean> topicDetialsListRequest() {
		
		List<TopicBean> searchTopicInfoList = null;
		
		try {
			String result = executeHttpPost(getServerUrl());

			// The HTTP status is not checked here; only a null response is skipped. Any exception,
			// including one from a malformed topic entry, is logged and yields null.
			if (result != null) {
				searchTopicInfoList = parseResult(result);
			} 
		} catch (Exception e) {
			LogX.e(TAG,e);
		}

		return searchTopicInfoList;
	}

	/**
	 * 解析返回结果
	 */
	public List<TopicBean> parseResult(String result)
			throws JSONException {
		
		List<TopicBean> searchTopicInfoList = null;
		JSONObject jsonResult = getData(result);
		
		// Returns null when getData finds no data object, whereas an empty topics array gives an
		// empty list.
		if(jsonResult == null){
			return null;
		}
		
		searchTopicInfoList = new ArrayList<>();
		// getJSONArray and the get calls below throw if a key is missing, so one incomplete topic
		// fails the whole parse instead of being skipped.
		JSONArray postsArray = jsonResult.getJSONArray("topics");
		int count = postsArray.length();
		
		for (int i = 0; i < count; i++) {
			
			JSONObject tempItemJSON = postsArray.getJSONObject(i);
			
			long topicId = tempItemJSON.getLong("_id");	
			String topicName = tempItemJSON.getString("name");	
			// photoid becomes the portrait id and desc becomes the summary.
			String avatar = tempItemJSON.getString("photoid");	
			String partakeNum = tempItemJSON.getString("partakeNum");
			String desc = tempItemJSON.getString("desc");
			
			TopicBean tempItem = new TopicBean();
			tempItem.setTopicId(topicId);
			tempItem.setPartakeNum(partakeNum);
			tempItem.setPortraitId(avatar);
			tempItem.setSummary(desc);
			tempItem.setTopicName(topicName);
			
			searchTopicInfoList.add(tempItem);
		}
		return searchTopicInfoList;
	}

}
