/*
 * Sends form-encoded HTTP POST requests through one DefaultHttpClient per instance, built once
 * with fixed timeouts and a thread-safe connection manager. post applies the given headers and
 * form pairs and returns the response body as a string. It turns each failure into an IMException
 * with a localized message taken from the Context's resources. The last response and the client's
 * cookie store stay available to the caller between requests.
 */
package com.mivaro.imengine;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.mivaro.statistics.tools.SNInstrumentation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MyHttpFactory
{
	private static final String TAG = MyHttpFactory.class.getSimpleName();
	private DefaultHttpClient sHttpClient;
	private HttpResponse mResponse = null;

	public MyHttpFactory()
	{
		// Builds the client at construction so that getCookieStore and setCookieStore find it set.
		getHttpClient();
	}

	protected HttpClient getHttpClient()
	{
		if (sHttpClient == null)
		{
			HttpClient httpClient = new DefaultHttpClient();
			final HttpParams params = httpClient.getParams();
			// Allows 10 seconds to connect and 30 seconds of silence while reading.
			final int CONNECTION_TIMEOUT = 10 * 1000;
			final int SO_TIMEOUT = 30 * 1000;
			HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Ports 80 and 443 are used when a URL gives no port.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

			// The thread-safe manager lets several threads share this client and its connection
			// pool.
			ClientConnectionManager manager = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			sHttpClient = new DefaultHttpClient(manager, params);
		}
		return sHttpClient;
	}

	public String post(String url, List<NameValuePair> nvps,
					   HashMap<String, String> headers, Context context) throws IMException {
		HttpClient httpclient = null;
		try {
			httpclient = getHttpClient();
			HttpPost post = new HttpPost(url);
			Resources resource = context.getResources();
			// The messages are resolved before the request is sent, so context must be non-null; a
			// null context throws before any network call.
			String SERVERS_UNREACHABLE = resource.getString(R.string.account_server_unreachable);
			String SERVERS_NOT_RESPONSE = resource.getString(R.string.account_server_response_error);
			String SERVERS_INNER_ERROR = resource.getString(R.string.internal_server_error);
			try {
				// 设置请求头
				if (null != headers && headers.size() > 0) {
					// setHeader replaces any header of the same name already on the request.
					Iterator<String> iter = headers.keySet().iterator();
					while (iter.hasNext()) {
						String key = iter.next();
						post.setHeader(key, headers.get(key));
					}
				}

				// With null or empty pairs, the POST is sent without a body.
				if (null != nvps && nvps.size() > 0) {
					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps);
					entity.setContentEncoding("UTF-8");
					post.setEntity(entity);
				}

				// 设置允许循环重定向
				httpclient.getParams().setParameter(
						ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

				// ALLOW_CIRCULAR_REDIRECTS was just written into the client's own params, so it
				// stays on for later requests as well. The response is stored in mResponse, which
				// each call overwrites, and its whole body is read into a string.
				mResponse = SNInstrumentation.execute(httpclient, post);
				return EntityUtils.toString(mResponse.getEntity());
			} catch (UnsupportedEncodingException e) {
				// UnsupportedEncodingException and ClientProtocolException are subclasses of
				// IOException. They must be caught first so they map to the internal-error message
				// rather than the unreachable one. Every mapped exception carries code -1.
				Log.d(TAG, e.getMessage() + "");
				throw new IMException(SERVERS_INNER_ERROR, -1);
			} catch (ClientProtocolException e) {
				Log.d(TAG, e.getMessage() + "");
				throw new IMException(SERVERS_INNER_ERROR, -1);
			} catch (IOException e) {
				Log.d(TAG, e.getMessage() + "");
				// Any other I/O failure, such as a timeout or a refused connection, is reported as
				// server unreachable.
				throw new IMException(SERVERS_UNREACHABLE, -1);
			} catch (ParseException e) {
				Log.d(TAG, e.getMessage() + "");
				throw new IMException(SERVERS_NOT_RESPONSE, -1);
			}
		} finally {
			if (httpclient != null) {
				// Runs after both success and failure, closing pooled connections whose keep-alive
				// has expired.
				httpclient.getConnectionManager().closeExpiredConnections();
			}
		}
	}

	public CookieStore getCookieStore()
	{
		return sHttpClient.getCookieStore();
	}

	public void setCookieStore(CookieStore cookieStore)
	{
		sHttpClient.setCookieStore(cookieStore);
	}

	public HttpResponse getHttpResponse() {
		return mResponse;
	}
}
