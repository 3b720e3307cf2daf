/*
 * Sends a sorting request for emoji packets identified by sortedId, always tagged with source
 * "mobile", and reduces the reply to its result code. Nothing under data is read, so success and
 * failure give the same entity shape, differing only in code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.SortEmojiPacketListEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpSortEmojiPacketListTask extends
		BaseHttpTask<SortEmojiPacketListEntity> {

	public String sortedId;
	
	public HttpSortEmojiPacketListTask(String sortedId) {
		this.sortedId=sortedId;
	}
	
	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
        params.put("sortedId", sortedId);
        params.put("source", "mobile");
        return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_SORT_EMOJI_PACKET_LIST;
	}

	@Override
	public SortEmojiPacketListEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}
		SortEmojiPacketListEntity entity = new SortEmojiPacketListEntity();
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		// Only the failure path reports the body, and either way the returned entity holds just
		// the code.
		if (code != 0) {
			reportException(responseString);
			return entity;
		}
		return entity;	
	}

}
