/*
 * Holds one small-payment setting record and fills it from a JSON reply in parseJson. The three
 * text fields become empty strings when their keys are absent, and the optional graduates and
 * accuracy arrays are appended to the two lists.
 */
package com.mivaro.epa_plugin.account.smallfree;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmallFreeInfo {

	public String amount;
	public String status;
	public String accountNo;
	public ArrayList<String> graduates=new ArrayList<String>();
	public ArrayList<HashMap<String, String>> accuracy=new ArrayList<HashMap<String,String>>();
	
	public void parseJson(JSONObject o) throws JSONException{
		amount=o.optString("amount");
		status=o.optString("status");
		accountNo=o.optString("accountNo");
		JSONArray graduatesArray=o.optJSONArray("graduates");
		if(graduatesArray!=null){
			int count=graduatesArray.length();
			for(int i=0;i<count;i++){
				String g=graduatesArray.getString(i);
				graduates.add(g);
			}
		}
		JSONArray accuracyArray=o.optJSONArray("accuracy");
		if(accuracyArray!=null){
			int count=accuracyArray.length();
			for(int i=0;i<count;i++){
				JSONObject obj=accuracyArray.getJSONObject(i);
				HashMap<String, String> map=new HashMap<String, String>();
				// getString throws when usable or graduate is missing, which ends the loop but
				// keeps the entries added before it; the lists are only appended to, so parsing
				// twice adds the entries again.
				map.put("usable", obj.getString("usable"));
				map.put("graduate", obj.getString("graduate"));
				accuracy.add(map);
			}
		}
	}
	

	public String getStatus() {
		return status;
	}


	public String getAmount() {
		return amount;
	}

	
}
