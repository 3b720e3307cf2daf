/*
 * Parses a JSON response through BaseInfo and, when it reports success, fills groups with a
 * GroupInfo for each object in the "result" array whose own isSuccess() is true. The second
 * constructor builds a result from a status, description and error code without parsing anything.
 */
package com.telmerex.sdk.im.model;

import com.telmerex.sdk.BaseInfo;
import com.telmerex.sdk.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGroup extends BaseInfo {
	/**
	 * Stays null when the response failed or "result" is missing or empty, and stays empty when
	 * every entry fails its own success check.
	 */
	public List<GroupInfo> groups;

	public MyGroup(String json)throws JSONException {
		super(json);
		
		if(isSuccess()) {
			JSONArray gArray = JSONUtils.getJSONArray(this.json, "result");
			
			if(gArray != null && gArray.length() > 0) {
				groups = new ArrayList<GroupInfo>();
				
				for(int i = 0 ; i < gArray.length() ; i++) {
					JSONObject obj = gArray.getJSONObject(i);
					
					if(obj != null) {
						GroupInfo info = new GroupInfo(obj);
						
						if(info != null && info.isSuccess())
							groups.add(info);
					}
				}
			}
		}
	}

	public MyGroup(boolean isSuccess, String desc, int errCode) {
		super(isSuccess, desc, errCode);
	}
	
}
