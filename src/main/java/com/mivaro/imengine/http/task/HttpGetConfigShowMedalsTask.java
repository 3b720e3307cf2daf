/*
 * Fetches medal settings for a user id and builds a MedalEntity list from data.content, with each
 * entry parsed by HttpEntityResolver.parseMedalEntity. parse returns null for an empty or
 * unparseable body. It also returns null, after reporting, when a success reply lacks its data
 * object. A missing content array returns the entity with code 0 and no medal list, and nothing is
 * reported. A non-zero code is reported and gives an entity holding only the code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetConfigShowMedalsEntity;
import com.mivaro.imengine.entity.http.MedalEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetConfigShowMedalsTask extends BaseHttpTask<GetConfigShowMedalsEntity> {
	public String userId;
	
	public HttpGetConfigShowMedalsTask(String userId) {
		this.userId = userId;
	}
	
	@Override
	public String getServerUrl() {
		return HttpConstants.URL_GET_CONFIG_SHOW_MEDALS;
	}
	
	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> parameter = new HashMap<String, String>();
		// A null userId is sent as the text "null" because of String.valueOf.
		parameter.put("userId", String.valueOf(userId));
		return parameter;
	}
	
	@Override
	public GetConfigShowMedalsEntity parse(HttpResponse response) {
		String responseStr = readResponseString(response);
		if (TextUtils.isEmpty(responseStr)) return null;
		
		JSONObject root = parseJsonObject(responseStr);
		if (root == null) return null;
		
		GetConfigShowMedalsEntity rspEntity = new GetConfigShowMedalsEntity();
		
		int statusCode = root.optInt("code", Integer.MIN_VALUE);
		rspEntity.setCode(statusCode);
		
		if (statusCode == 0) {
			JSONObject data = root.optJSONObject("data");
            if (data == null) {
                reportException(responseStr);
                return null;
            }
            
            JSONArray content = data.optJSONArray("content");
            // Unlike a missing data object, a missing content array is not reported and still
            // returns the entity.
            if (content == null) {
            	return rspEntity;
            }
            
            ArrayList<MedalEntity> medalList = new ArrayList<MedalEntity>();
            MedalEntity medal;
            for(int i = 0; i < content.length(); i++) {
            	// optJSONObject gives null for a non-object entry, and that null is passed on to
            	// the resolver.
            	JSONObject medalObj = content.optJSONObject(i);
            	medal = HttpEntityResolver.parseMedalEntity(medalObj);
            	// Entries for which the resolver returns null are dropped, so the medal list can
            	// be shorter than content.
            	if (medal != null) {
            		medalList.add(medal);
            	}
            }
            
            rspEntity.setMedals(medalList);
		} else {
			reportException(responseStr);
		}
		
		return rspEntity;
	}
}
