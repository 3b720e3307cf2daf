/*
 * Posts UTF-8 form parameters to a URL with a fresh DefaultHttpClient and hands back the raw
 * HttpResponse without reading its status or body. getResponse returns null when the app is not
 * logged in or when executing the request throws.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.tools.NetworkTool;
import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 只是简单的获取服务端反馈回来的内容，不对之进行特别的处理。
 */
public final class HttpResponseGetter {
	private final String TAG = HttpResponseGetter.class.getSimpleName();

	private String mServerUrl;
	private List<NameValuePair> mPostParameters;
	
	private HttpResponseGetter(){
	}
	
	/**
	 * Each getInstance call returns a new instance holding its own URL and parameters, so
	 * getResponse uses the values given to that call.
	 */
	public static HttpResponseGetter getInstance(String serverUrl,
			List<NameValuePair> postParameters) {
		HttpResponseGetter getter = new HttpResponseGetter();
		getter.mServerUrl = serverUrl;
		getter.mPostParameters = postParameters;
		return getter;
	}
	
	/**
	 * 放置post须要提交的内容
	 * @param request
	 */
	private void initBody(HttpPost request){
		UrlEncodedFormEntity postEntity;
		try {
			// If the encoding is rejected, the request has no body but is still sent.
			postEntity = new UrlEncodedFormEntity(mPostParameters, "UTF-8");
			request.setEntity(postEntity);
		} catch (UnsupportedEncodingException e) {
			LogX.e(TAG, e);
		}
	}
	
	public HttpResponse getResponse(){
		// Skips the network entirely until login has completed.
		if (!SnApp.getApplication().isLoginOK())
			return null;

		HttpResponse response = null;
		HttpPost request = new HttpPost(mServerUrl);
		initBody(request);
		
		// 手机网络连接超时时间
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Allows 10 s to connect and 30 s of read inactivity before the request fails.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		
		// 如果请求发生异常，添加一个重试机制。
		client.setHttpRequestRetryHandler(NetworkTool.requestRetryHandler);
		LogX.d(TAG, "getResponse(): before execute...");
		try {
			// The instrumentation wrapper runs the request; an exception that remains after the
			// retry handler has run gives null.
			response = SNInstrumentation.execute(client, request);
		} catch (Exception e) {
			LogX.e(TAG, e);
			return null;
		}
		if (response.getEntity() != null)
			response.getEntity().getContentLength();
		return response;
	}
}
