/*
 * Fetches a number of hot topics chosen by the caller. getResult posts the count and parses the
 * reply only on HTTP 200. Parsing reads data.topics into TopicBean objects. A non-zero code is
 * logged as an access error and yields null.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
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

public class HttpGetHotTopics extends HttpTemplate {
    private static final String TAG = HttpGetHotTopics.class.getSimpleName();
    
    /**
     * Sent as the count parameter, which sets how many topics the server is asked for.
     */
    private int mCount;
    
    public HttpGetHotTopics(int count) {
        mCount = count;
    }
    
    @Override
    public String getServerUrl() {
        return ServerInterface.GET_HOT_TOPICS;
    }
    
    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("count", String.valueOf(mCount)));
        return postParameters;
    }
    
    /**
     * Returns null for a non-200 status, an empty body, a non-zero code or any caught exception.
     */
    public List<TopicBean> getResult() {
        List<TopicBean> result = null;
        try {
            String responseData = executeHttpPost(getServerUrl());
            if (getStatusCode() == 200) {
                result = parseResult(responseData);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return result;
    }

    private List<TopicBean> parseResult(String response) throws JSONException {
        if (TextUtils.isEmpty(response)) {
            return null;
        }

        List<TopicBean> results = null;
        JSONObject jsonObject = new JSONObject(response);
        int code = jsonObject.getInt("code");
        if (code == 0) {
            // On code 0 both data and its topics array must be present, otherwise JSONException
            // leads to null.
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("topics");
            results = new ArrayList<TopicBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Every entry must be an object with all five fields. getLong and getString throw
                // otherwise, and one bad entry discards the whole list.
                JSONObject tempObject = (JSONObject) jsonArray.get(i);
                TopicBean tempItem = new TopicBean();
                tempItem.setTopicId(tempObject.getLong("_id"));
                tempItem.setTopicName(tempObject.getString("name"));
                tempItem.setSummary(tempObject.getString("desc"));
                tempItem.setPortraitId(tempObject.getString("photoid"));
                tempItem.setPartakeNum(tempObject.getString("partakeNum"));
                results.add(tempItem);
            }
        } else {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(), getServerUrl(), getStatusCode(), getLogMessage());
        }
        return results;
    }
  
}
