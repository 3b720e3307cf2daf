/*
 * Fetches the users matched by a shake and turns them into FrdsResult objects. shakeFriends posts
 * to SHAKE_RESULT with no parameters of its own. When the code is 0, parseResult walks the
 * userlist array, copies each entry's fields through setResult and drops entries whose jid was
 * already seen.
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShakeFriends extends HttpTemplate{

	/**
	 * 获取摇一摇结果
	 */
    private static final String TAG = ShakeFriends.class.getSimpleName();

	public ShakeFriends() {
		
	}
	
	@Override
	public String getServerUrl() {
		return ServerInterface.SHAKE_RESULT;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		return null;
	}
	
	public ArrayList<FrdsResult> shakeFriends(){
		// Starts as an empty list, so a failed post or parse returns an empty list, never null; a
		// non-zero code also yields an empty list.
		ArrayList<FrdsResult> result = new ArrayList<FrdsResult>(); 
		try {
			String responseData = super.executeHttpPost(getServerUrl());
			result = parseResult(responseData);
		} catch (Exception e) {
            LogX.e(TAG, e);
		}
		return result;
	}

	private ArrayList<FrdsResult> parseResult(String response) throws JSONException {
		ArrayList<FrdsResult> results = new ArrayList<FrdsResult>();
		// Holds the jids already added. For example, entries with jids a, b, a give two results
		// and keep the first a. Entries with no jid all share the null key, so only the first of
		// them is kept.
		HashSet<String> set = new HashSet<String>();

		int code = super.getCode(response);
		if (code != 0) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), getServerUrl(), getStatusCode(), getLogMessage());		
		} else {
			JSONObject object = new JSONObject(response);
			JSONArray list = object.getJSONArray("userlist");		
			for (int i = 0; i < list.length(); i++) {
				FrdsResult result = new FrdsResult();
				JSONObject temp = (JSONObject) list.get(i);
				setResult(result, temp);
				String jid = result.getJid();
				if (!set.contains(jid)) {
					set.add(jid);
					results.add(result);
				}
			}
		}
		return results;
	}

	private void setResult(FrdsResult result, JSONObject temp) throws JSONException {
		// optString with a null fallback leaves a field null when its key is absent instead of
		// throwing. The server's distance value is stored as the location.
		result.setJid(temp.optString("jid", null));
		result.setName(temp.optString("nickname", null));
		result.setGender(temp.optString("gender", null));
		result.setSign(temp.optString("sign", null));
		result.setPhotoName(temp.optString("photoname", null));
		result.setLocation(temp.optString("distance", null));
	}
}
