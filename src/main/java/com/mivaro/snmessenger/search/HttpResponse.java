/*
 * Supplies the fuzzy search request for one query: the given text plus fixed values asking for
 * page 1 with 20 results and isMainPanel set to 1. The text is final, so a search with other text
 * needs a new instance.
 */
package com.mivaro.snmessenger.search;

import com.mivaro.imengine.util.LogX;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class HttpResponse extends AbsHttpResponse {
	protected static final String TAG = HttpResponse.class.getSimpleName();

	private final String inputContent;

	public HttpResponse(String inputContent) {
		super();
		this.inputContent = inputContent;
	}

	/**
	 * Builds a new list on every call and logs each field as it is sent.
	 */
	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("inputContent", inputContent));
		postParameters.add(new BasicNameValuePair("isMainPanel", "1"));
		postParameters.add(new BasicNameValuePair("page", "1"));
		postParameters.add(new BasicNameValuePair("count", "20"));
		LogX.d(TAG, "inputContent:" + inputContent);
		LogX.d(TAG, "isMainPanel:" + "1");
		LogX.d(TAG, "page:" + "1");
		LogX.d(TAG, "count:" + "20");
		return postParameters;
	}

}
