/*
 * Fetches the list of users around the current user for a given type and turns it into FrdsResult
 * objects. getNearByFriendsResult posts the type, and parseResult reads the "userlist" array,
 * filling each entry through setResult. Duplicate entries are dropped by jid, keeping the first
 * one. Failures are logged and return an empty list, never null.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.friends.FrdsResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetNearByFriendsResult extends HttpTemplate {
    private static final String TAG = GetNearByFriendsResult.class.getSimpleName();

    private String mType;

    /**
     * The int type is kept as a string because it is sent as-is as the "type" post parameter.
     */
    public GetNearByFriendsResult(int type) {
        mType = String.valueOf(type);
    }

    @Override
    public String getServerUrl() {
        return ServerInterface.GET_USER_AROUND;
    }

    @Override
    protected List<NameValuePair> setParameters() {
        List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
        postParameters.add(new BasicNameValuePair("type", mType));
        return postParameters;
    }

    /**
     * Starts with an empty list so that an exception anywhere in the request or in parsing still
     * returns an empty list instead of null.
     */
    public ArrayList<FrdsResult> getNearByFriendsResult() {
        ArrayList<FrdsResult> result = new ArrayList<FrdsResult>();
        try {
            String responseData = executeHttpPost(getServerUrl());
            result = parseResult(responseData);
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return result;
    }

    private ArrayList<FrdsResult> parseResult(String response) throws JSONException {
        ArrayList<FrdsResult> results = new ArrayList<FrdsResult>();
        int code = getCode(response);
        if (code != 0) {
            LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),
                getServerUrl(), getStatusCode(), getLogMessage());
        }
        else {
            JSONObject json = new JSONObject(response);
            HashSet<String> set = new HashSet<String>();
            // getJSONArray throws when "userlist" is missing; the caller catches this, so a code-0
            // reply without the array also yields an empty list.
            JSONArray jList = json.getJSONArray("userlist");
            for (int i = 0; i < jList.length(); i++) {
                FrdsResult result = new FrdsResult();
                JSONObject jUser = (JSONObject) jList.get(i);
                setResult(result, jUser);
                String jid = result.getJid();
                // Keeps only the first entry for each jid, so jids a, b, a give two results, a
                // then b. Entries without a jid all share null and collapse into the first of
                // them.
                if (!set.contains(jid)) {
                    set.add(jid);
                    results.add(result);
                }
            }
        }
        return results;
    }

    private void setResult(FrdsResult result, JSONObject temp) throws JSONException {
        // optString with a null fallback leaves a missing key as null rather than an empty string;
        // the "distance" value is stored as the location.
        result.setJid(temp.optString("jid", null));
        result.setName(temp.optString("nickname", null));
        result.setGender(temp.optString("gender", null));
        result.setSign(temp.optString("sign", null));
        result.setPhotoName(temp.optString("photoname", null));
        result.setLocation(temp.optString("distance", null));
    }
}
