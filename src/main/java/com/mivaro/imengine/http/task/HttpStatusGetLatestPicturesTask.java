/*
 * Fetches a user's latest pictures, with a count and an isForum flag, and flattens them into one
 * list of DynamicStateMediaBean. parse checks the code, then walks data.statuses and the pictures
 * array inside each one. It makes one bean per picture, tagged with the id of the status it came
 * from.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.StatusGetLatestPicturesEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.model.DynamicStateMediaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpStatusGetLatestPicturesTask extends BaseHttpTask<StatusGetLatestPicturesEntity>{

	public String uidReq;
	public int count;
	public boolean isForum;
	
	public HttpStatusGetLatestPicturesTask(String uidReq,int count,boolean isForum) {
		this.uidReq=uidReq;
		this.count=count;
		this.isForum=isForum;
	}
	
	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
        params.put("uidReq", uidReq);
        params.put("count", String.valueOf(count));
        // The flag is sent as "true" or "false".
        params.put("isForum", String.valueOf(isForum));
        return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_STATUS_GET_LATEST_PICTURES;
	}

	@Override
	public StatusGetLatestPicturesEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}
		StatusGetLatestPicturesEntity entity = new StatusGetLatestPicturesEntity();
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		entity.setDesc(jsonObject.optString("desc"));
		if (code != 0) {
			reportException(responseString);
			return entity;
		}

		JSONObject data = jsonObject.optJSONObject("data");
		if (data == null) {
			return entity;
		}
		JSONArray statuses = data.optJSONArray("statuses");
		if (statuses == null) {
			return entity;
		}
		
		// These are declared outside the loops and reassigned on each pass.
		JSONObject status;
		JSONArray pictures;
		JSONObject picture;
		long statusId;
		ArrayList<DynamicStateMediaBean> mediaBeans = new ArrayList<DynamicStateMediaBean>();
		for (int i = 0; i < statuses.length(); i++) {
			status=statuses.optJSONObject(i);
			// Non-object entries, and statuses lacking a pictures array, are skipped rather than
			// ending the parse.
			if (status == null) {
				continue;
			}
			pictures=status.optJSONArray("pictures");
			if (pictures == null) {
				continue;
			}
			// The id is read once per status and shared by all of its pictures, and a missing _id
			// gives 0.
			statusId=status.optLong("_id");
			for (int j = 0; j < pictures.length(); j++) {
				picture=pictures.optJSONObject(j);
				if (picture == null) {
					continue;
				}
				DynamicStateMediaBean mediaBean = new DynamicStateMediaBean();
				mediaBean.setFileId(picture.optString("photoid"));
				mediaBean.setFileSize(picture.optLong("size"));
				// Every bean gets file type 1, and no other type is produced here.
				mediaBean.setFileType(1);
				mediaBean.setStateId(statusId);
				// Order follows statuses, then pictures; e.g. statuses with 2 and 1 pictures give
				// 3 beans, the first two sharing the first status id.
				mediaBeans.add(mediaBean);
			}
		}
		// The list is set even when nothing was collected, so an empty statuses array yields an
		// empty list, not null.
		entity.setPictures(mediaBeans);
		return entity;
	}

}
