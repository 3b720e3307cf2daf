/*
 * Runs an organisation fuzzy search over HTTP and turns the JSON reply into entity lists.
 * Subclasses supply only the form fields through setParameters. search and search2 share the fetch
 * in parseResponse and differ only in how they parse. search returns an employee list and an
 * organisation list kept apart, and search2 returns them as one tagged list.
 */
package com.mivaro.snmessenger.search;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.http.HttpResponseGetter;
import com.mivaro.snmessenger.search.Entitys.OstEntity;
import com.mivaro.snmessenger.search.Entitys.SearchBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

abstract class AbsHttpResponse {
	private static final String TAG = AbsHttpResponse.class.getSimpleName();

	/**
	 * Sends the subclass's parameters to the fuzzy search endpoint; parseResponse handles a null
	 * result.
	 */
	private org.apache.http.HttpResponse getResponse() {
		org.apache.http.HttpResponse httpResponse = HttpResponseGetter.getInstance(
				ServerInterface.FUZZY_SEARCH_ORG,
				setParameters())
				.getResponse();
		return httpResponse;
	}

	/**
	 * Returns the body text, or null when login is not OK or no response came back; the status
	 * code is only logged, so an error body still goes to the parser.
	 */
	private String parseResponse() throws ParseException, IOException {
		String responseData = null;
		if (SnApp.getApplication().isLoginOK()) {
			org.apache.http.HttpResponse response = getResponse();
			if (response != null) {
				StatusLine status = response.getStatusLine();
				int statusCode = status.getStatusCode();
				responseData = EntityUtils.toString(response.getEntity());
				LogX.d(TAG, String.format("parseResponse() ---- status=%s, statusCode=%s, "
						+ "responseData=%s", status, statusCode, responseData));
			}
		}
		return responseData;
	}

	/**
	 * Always returns two lists in fixed order: index 0 holds empList entries built with 1 and
	 * index 1 holds orgList entries built with 0. A missing or null list leaves its slot empty,
	 * but a missing data object throws.
	 */
	private List<List<OstEntity>> parseResult(String responseData) throws Exception {
		List<List<OstEntity>> resultList =new ArrayList<List<OstEntity>>();
		List<OstEntity> resultList1 = new ArrayList<OstEntity>();
		List<OstEntity> resultList2 = new ArrayList<OstEntity>();
		
		JSONObject responseJAO = new JSONObject(responseData);
		JSONObject detailJSON = responseJAO.getJSONObject("data");
		
		if(!detailJSON.isNull("empList")){
			JSONArray empArr = detailJSON.getJSONArray("empList");
			for (int i = 0; i < empArr.length(); i++) {
			    JSONObject temp = (JSONObject) empArr.get(i);
			    resultList1.add(new OstEntity(temp, 1));
			}
		}
		
		if(!detailJSON.isNull("orgList")){
			JSONArray orgArr = detailJSON.getJSONArray("orgList");
			for (int i = 0; i < orgArr.length(); i++) {
			    JSONObject temp = (JSONObject) orgArr.get(i);
			    resultList2.add(new OstEntity(temp, 0));
			}
		}
		
		resultList.add(resultList1);
		resultList.add(resultList2);
		
		return resultList;
	}

	/**
	 * A null body or malformed JSON ends in an exception that is logged here, and the method
	 * returns null, so callers must handle null as well as empty lists.
	 */
	public List<List<OstEntity>> search() {
		try {
			return parseResult(parseResponse());
		} catch (ParseException e) {
			LogX.e(TAG, e);
		} catch (JSONException e) {
			LogX.e(TAG, e);
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return null;
	}
	
	public List<SearchBean> search2() {
		try {
			return parseResult2(parseResponse());
		} catch (ParseException e) {
			LogX.e(TAG, e);
		} catch (JSONException e) {
			LogX.e(TAG, e);
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return null;
	}
	
	/**
	 * Flattens both lists into one, employees first, tagging empList items with -1 and orgList
	 * items with 5; for example, 2 employees and 1 organisation give three beans with the
	 * organisation last.
	 */
	private List<SearchBean> parseResult2(String responseData) throws Exception {
		List<SearchBean> resultList =new ArrayList<SearchBean>();
		
		JSONObject responseJAO = new JSONObject(responseData);
		JSONObject detailJSON = responseJAO.getJSONObject("data");
		
		if(!detailJSON.isNull("empList")){
			JSONArray empArr = detailJSON.getJSONArray("empList");
			for (int i = 0; i < empArr.length(); i++) {
			    JSONObject temp = (JSONObject) empArr.get(i);
			    resultList.add(new SearchBean(-1, temp));
			}
		}
		
		if(!detailJSON.isNull("orgList")){
			JSONArray orgArr = detailJSON.getJSONArray("orgList");
			for (int i = 0; i < orgArr.length(); i++) {
			    JSONObject temp = (JSONObject) orgArr.get(i);
			    resultList.add(new SearchBean(5, temp));
			}
		}
		
		return resultList;
	}

	/**
	 * Called on every search to supply the request's form fields.
	 */
	protected abstract List<NameValuePair> setParameters();
}
