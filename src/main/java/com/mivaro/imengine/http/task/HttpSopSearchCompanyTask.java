/*
 * Sends a paged company search (key, page number, page size) and parses the reply into a
 * SopSearchCompanyEntity. parse keeps the reply code. On code 0 it converts each element of
 * data.companyList through HttpEntityResolver.parseSopCompanyInfo into a list and reads the
 * last-page flag. A missing data object or list leaves the entity with only its code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.SopCompanyInfo;
import com.mivaro.imengine.entity.http.SopSearchCompanyEntity;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.resolver.HttpEntityResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpSopSearchCompanyTask extends BaseHttpTask<SopSearchCompanyEntity>{

	public String searchKey;
	public int pageNo;
	public int pageSize;
	
	public HttpSopSearchCompanyTask(String searchKey,int pageNo,int pageSize) {
		this.searchKey=searchKey;
		this.pageNo=pageNo;
		this.pageSize=pageSize;
	}
	
	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
        params.put("searchKey", searchKey);
        // Page number and size are sent as decimal strings, e.g. pageNo 2 becomes "2", and no
        // range check is done here.
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_SOP_SEARCH_COMPANY;
	}

	@Override
	public SopSearchCompanyEntity parse(HttpResponse response) {
		String responseString = readResponseString(response);
		if (TextUtils.isEmpty(responseString)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(responseString);
		if (jsonObject == null) {
			return null;
		}
		SopSearchCompanyEntity entity = new SopSearchCompanyEntity();
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		entity.setCode(code);
		// A code missing from the reply reads as Integer.MIN_VALUE and lands here too.
		if (code != 0) {
			reportException(responseString);
			return entity;
		}
		JSONObject dataObj = jsonObject.optJSONObject("data");
		if (dataObj == null) {
			return entity;
		}
		JSONArray data=dataObj.optJSONArray("companyList");
		if (data == null) {
			return entity;
		}
		ArrayList<SopCompanyInfo> companyList =  new ArrayList<SopCompanyInfo>();
		// List order follows the JSON array order, one entry per element, so an empty companyList
		// gives an empty list rather than null.
		for (int i = 0; i < data.length(); i++) {
			companyList.add(HttpEntityResolver.parseSopCompanyInfo(data.optJSONObject(i)));
		}
		entity.setData(companyList);
		// This is set only when companyList exists, and it defaults to false if the key is
		// missing.
		entity.setIfLastPage(dataObj.optBoolean("ifLastPage"));
		return entity;
	}

}
