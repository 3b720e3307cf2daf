/*
 * Posts a string body as UTF-8 and returns the response body as a string, turning failures into
 * small JSON strings with a status and an error message so callers always receive text to parse.
 * postByHttps builds a fresh client per call, registering http on port 80 and https on 443 with
 * the keystore-backed factory from SSLCustomSocketFactory, and shuts its connection manager down
 * afterwards. postByHttpsOld instead reuses one lazily created static client with the library's
 * default schemes and does not shut it down.
 */
package com.telmerex.sdk.utils;

import android.content.Context;

import com.telmerex.sdk.aouth.Connection;

import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络访问的工具类
 */
public class HttpUtils {
	private static final String TAG = HttpUtils.class.getSimpleName();

	/**
	 * Connect timeout 15,000 ms and socket read timeout 30,000 ms; hitting either maps to status
	 * 408 below.
	 */
	public static final int TIMEOUT_CONNECTION = 1000 * 15;
	public static final int TIMEOUT_SO = 1000 * 30;

	private static DefaultHttpClient httpClient;

	protected static final String BASE_URL = "server.example";
	public static final String TCP_REGISTER_STRING = "https://server.example:8212/register";
	public static final String TCP_IP = "server.example";
	public static final int TCP_PORT = 8240;
	public static final String FILE_URL_IP = "server.example";
	public static final int FILE_URL_PORT = 8260;

	public static final String CONNECTION_ERROR_JSON = "{\"status\":0,\"error\":\"%s\"}";
	/**
	 * Takes a status and a message, e.g. status 408 gives {"status":408,"error":"服务器连接超时"}; the
	 * template above fixes status at 0.
	 */
	public static final String CONNECTION_ERROR_JSON_CODE_CONENTE = "{\"status\":%d,\"error\":\"%s\"}";
	/**
	 * Returned unchanged when the request throws IllegalArgumentException, since that catch leaves
	 * the result alone.
	 */
	private static final String CONNECTION_ERROR_URL = "{\"status\":0,\"error\":\"请求地址无效!\"}";
	protected static final String URL_USER_AUTH = "https://server.example:8212";

	/**
	 * Built by appending the path to URL_USER_AUTH.
	 */
	protected static final String URL_SYNC_USER = URL_USER_AUTH + "/user/syncUser";
	protected static final String KEY_NAME = "linkus";

	private static DefaultHttpClient getHttpClient(Context context) {
		// Created once and then shared by every postByHttpsOld call, with the two timeouts set as
		// client parameters.
		if (null == httpClient) {
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, TIMEOUT_CONNECTION);
			httpClient.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, TIMEOUT_SO);
		}
		return httpClient;
	}

	public static String postByHttps(String url, String jsonObject, Context context) {
		Connection.getInstance().print(TAG, "post-url:" + url);
		Connection.getInstance().print(TAG, "entity--:" + (jsonObject == null ? 0 : jsonObject.length()));
		
		HttpParams httpParams = new BasicHttpParams();  
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);   
        // ISO-8859-1 is only the default for protocol text; the body is encoded as UTF-8 by the
        // StringEntity below. Expect-continue lets the server refuse a request before the body is
        // sent.
        HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");   
        HttpProtocolParams.setUseExpectContinue(httpParams, true);   
        SchemeRegistry schemeRegistry = new SchemeRegistry();   
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));   
        schemeRegistry.register(new Scheme("https", SSLCustomSocketFactory.getSocketFactory(context), 443));   
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);  
		
		// Set before the client is built from httpParams, so the client uses both timeouts.
		HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SO);
		DefaultHttpClient httpClient = new DefaultHttpClient(ccm, httpParams);

		String strResult = CONNECTION_ERROR_URL;
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new StringEntity(jsonObject, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			strResult = EntityUtils.toString(httpResponse.getEntity());
		} catch (IllegalArgumentException e) {
		} catch (ConnectTimeoutException e) {
			Connection.getInstance().print(TAG, "ConnectTimeoutException:" + e.getLocalizedMessage());
			strResult = String.format(CONNECTION_ERROR_JSON_CODE_CONENTE, 408, "服务器连接超时");
		} catch (SocketTimeoutException e) {
			Connection.getInstance().print(TAG, "SocketTimeoutException:" + e.getLocalizedMessage());
			strResult = String.format(CONNECTION_ERROR_JSON_CODE_CONENTE, 408, "服务器连接超时");
		} catch (HttpHostConnectException e) {
			Connection.getInstance().print(TAG, "HttpHostConnectException:" + e.getLocalizedMessage());
			// A failed connection to the host yields status 0 with a connection-failed message.
			strResult = String.format(CONNECTION_ERROR_JSON, "服务器连接失败");
		} catch (Exception e) {
			String msg = e.getLocalizedMessage();
			Connection.getInstance().print(TAG, "exception:" + msg);
			// A null message cannot be tested for the reset text, so it gets status 0 with an
			// empty error.
			if (null == msg) {
				strResult = String.format(CONNECTION_ERROR_JSON, "");
			} else {
				// A reset by the peer is reported as status 610. The message must contain this
				// exact text, including the ASCII closing parenthesis.
				if (msg.contains("recvfrom failed: ECONNRESET (Connection reset by peer)")) {
					strResult = String.format(CONNECTION_ERROR_JSON_CODE_CONENTE, 610, "");
				} else {
					strResult = String.format(CONNECTION_ERROR_JSON, "");
				}
			}
		} finally {
			// Runs on every path, errors included, releasing this call's connection manager; the
			// client is discarded with it.
			httpClient.getConnectionManager().shutdown();
		}
		Connection.getInstance().print(TAG, "result:" + strResult);
		return strResult;
	}
	
	
	
	/**
	 * Same error mapping as postByHttps except that every other exception yields status 0 with no
	 * reset check; it posts through the shared client from getHttpClient, which is not shut down
	 * here.
	 */
	public static String postByHttpsOld(String url, String jsonObject, Context context) {
		Connection.getInstance().print(TAG, "POST--URL:" + url);
		Connection.getInstance().print(TAG, "entity--:" + (jsonObject == null ? 0 : jsonObject.length()));
		DefaultHttpClient httpClient = getHttpClient(context);
		String strResult = CONNECTION_ERROR_URL;
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new StringEntity(jsonObject, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			strResult = EntityUtils.toString(httpResponse.getEntity());
		} catch (IllegalArgumentException e) {
			// 网址无效
		} catch (ConnectTimeoutException | SocketTimeoutException e) {
			// socket连接超时
			strResult = String.format(CONNECTION_ERROR_JSON_CODE_CONENTE, 408, "服务器连接超时");
		} catch (HttpHostConnectException e) {
			// 服务器连接失败
			strResult = String.format(CONNECTION_ERROR_JSON, "服务器连接失败");
		} catch (Exception e) {
			String msg = e.getMessage();
			Connection.getInstance().print(TAG, "exception:" + msg);
			strResult = String.format(CONNECTION_ERROR_JSON, "");
		}
		Connection.getInstance().print(TAG, "result:" + strResult);
		return strResult;
	}
}
