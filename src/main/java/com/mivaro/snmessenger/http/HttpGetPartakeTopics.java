/*
 * Fetches the topics the current account takes part in, with no request parameters. getResult
 * parses any non-null body into TopicBean objects read from data.topics. A non-zero code is logged
 * as an access error and yields null.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetPartakeTopics extends HttpTemplate {
    private static final String TAG = HttpGetPartakeTopics.class.getSimpleName();

    @Override
    public String getServerUrl() {
        return ServerInterface.GET_PARTAKE_TOPIC_LIST;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        // No parameters are sent, and null is returned rather than an empty list.
        return null;
    }

    /**
     * Unlike the other requests here, this checks for a non-null body instead of HTTP 200, so a
     * non-200 reply with a JSON body is still parsed.
     */
    public List<TopicBean> getResult() {
        List<TopicBean> result = null;
        try {
            String responseData = executeHttpPost(getServerUrl());
            if (responseData != null) {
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
            JSONObject data = jsonObject.getJSONObject("data");
            JSONArray jsonArray = data.getJSONArray("topics");
            results = new ArrayList<TopicBean>();
            // Each entry must be an object holding _id, name, photoid, partakeNum and desc. A
            // missing field throws, and getResult's catch discards the whole list.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempObject = (JSONObject) jsonArray.get(i);
                long topicId = tempObject.getLong("_id");
                String topicName = tempObject.getString("name");
                String avatar = tempObject.getString("photoid");
                String partakeNum = tempObject.getString("partakeNum");
                String desc = tempObject.getString("desc");
                TopicBean tempItem = new TopicBean();
                tempItem.setTopicId(topicId);
                tempItem.setPartakeNum(partakeNum);
                tempItem.setPortraitId(avatar);
                tempItem.setSummary(desc);
                tempItem.setTopicName(topicName);
                results.add(tempItem);
            }
        } else {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(), getServerUrl(), getStatusCode(), getLogMessage());
        }

        return results;
    }

}
