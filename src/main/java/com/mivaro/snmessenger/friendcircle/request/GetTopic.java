/*
 * Fetches the dynamic states posted under one topic, together with the topic's name, description,
 * photo id and participant count. It extends GetDynamicStateList and overrides getServerUrl and
 * the setParameters hook; getTopic runs the base class's executeHttpPost against that URL. A
 * non-empty reply goes to parseResult, which builds a TopicResult pairing a TopicBean with a list
 * of DynamicStateItem. Every failure path ends in a null result rather than an exception.
 */
package com.mivaro.snmessenger.friendcircle.request;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.friendcircle.request.topic.TopicBean;
import com.mivaro.snmessenger.friendcircle.ui.stateshow.DynamicStateItem;
import com.mivaro.snmessenger.http.CancelPraiseDynamicState;
import com.mivaro.snmessenger.http.GetDynamicStateList;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class help to get list of dynamic states which refer to a particular
 * topic
 *
 */
public class GetTopic extends GetDynamicStateList {
	private final String mTopicId;// The id of specified topic

	private final static String TAG = CancelPraiseDynamicState.class.getSimpleName();
	/**
	 * Paging cursor; when it is null or empty, setParameters leaves lastId out of the request.
	 */
	private final String mLastId;


	public GetTopic(String topicId, String last_id) {
		super();
		mTopicId = topicId;
		mLastId = last_id;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.GET_STATUS_BY_TOPIC;
	}

	/**
	 * Returns null when the reply is empty, when its code is not 0, or when parsing throws
	 * JSONException or NullPointerException. Those exceptions are logged and swallowed, so callers
	 * must check for null.
	 */
	public TopicResult getTopic() {

		TopicResult topicResult = null;
		try {

			// execute the request
			String httpResponse = this.executeHttpPost((getServerUrl()));

			// if server return has value the handle json parse
			if (!TextUtils.isEmpty(httpResponse)) {
				topicResult = parseResult(httpResponse);
			}
		} catch (NullPointerException e) {
			LogX.e(TAG, "getTopic() ---- " + e.toString(), e);

		} catch (JSONException e) {
			LogX.e(TAG, "getTopic() ---- " + e.toString(), e);
		}
		return topicResult;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		// For new GetTopic("t1", null) the fields are topicId=t1 and withComments=true. With
		// lastId "42", a lastId=42 field sits between them.
		List<NameValuePair> postParams = new ArrayList<NameValuePair>();
		postParams.add(new BasicNameValuePair("topicId", this.mTopicId));
		if (!TextUtils.isEmpty(mLastId)) {
			postParams.add(new BasicNameValuePair("lastId", this.mLastId));
		}
		postParams.add(new BasicNameValuePair("withComments", "true"));
		return postParams;
	}

	private TopicResult parseResult(String httpResponse) throws JSONException {
		JSONObject jsonObject = new JSONObject(httpResponse);
		// getInt throws JSONException when code is missing, and getTopic catches it.
		int code = jsonObject.getInt("code");
		TopicResult result = null;
		if (code == 0) {
			JSONObject dataObject = jsonObject.getJSONObject("data");
			LogX.d("MESSAGE", dataObject.toString());
			String name = dataObject.optString("name");
			String desc = dataObject.optString("desc");
			String photoId = dataObject.optString("photoid");
			String partakeNum = dataObject.optString("partakeNum");
			// The classify id is null and the topic id comes from the constructor, not the reply.
			// optString gives an empty string for any absent key.
			TopicBean topic = new TopicBean(null, mTopicId, name, desc, photoId, partakeNum);
			List<DynamicStateItem> list = null;
			// A missing statuses key leaves the list null, while an empty array gives an empty
			// list.
			if (dataObject.has("statuses")) {
				list = new ArrayList<DynamicStateItem>();
				JSONArray jsonArray = dataObject.getJSONArray("statuses");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(i);
					DynamicStateItem item = DynamicStateItem.parse(jsonObj);
					list.add(item);

				}
			}
			result = new TopicResult(list, topic);
		}
		return result;
	}

	public class TopicResult {
		List<DynamicStateItem> mList;
		TopicBean mTopic;

		public TopicResult(List<DynamicStateItem> list, TopicBean topic) {
			mList = list;
			mTopic = topic;
		}

		public List<DynamicStateItem> getList() {
			return mList;
		}

		public TopicBean getTopic() {
			return mTopic;
		}
	}

}
