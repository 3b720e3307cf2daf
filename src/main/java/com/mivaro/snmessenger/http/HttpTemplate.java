/*
 * Base for the app's HTTP requests. A subclass supplies the URL, form parameters and optional
 * headers; the template builds a new xUtils HttpUtils client for each call, sends synchronously
 * and reads the reply. execute is the core. The executeHttpPost variants wrap it with a login
 * check, a status check and release(), while getResponse and uploadFile hand the live stream back
 * to the caller. Status code, request parameters and log message live in fields that each call
 * overwrites, so getStatusCode and getLogMessage describe the most recent call. getCode and
 * getData help subclasses read the JSON "code"/"data" envelope.
 */
package com.mivaro.snmessenger.http;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.mivaro.imengine.PersistentCookieStore;
import com.mivaro.imengine.util.ServerAddress;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.ProcessingCallback;
import com.mivaro.snmessenger.rest.FileHttpMessageConverter;
import com.mivaro.snmessenger.tools.GlobalTool;
import com.mivaro.snmessenger.util.MessageTools;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpTemplate {
	private static final String TAG = HttpTemplate.class.getSimpleName();

	public static final int SC_OK = 200; // HttpStatus.Ok;
	public static final int FUNCION_PERMISSION_DENIED = 490; // 功能权限不足
	public static final int NETWORK_RETRY_TIMES = 3;

	/**
	 * Set from a reply or an HttpException and never reset between calls, so a failure with no
	 * reply leaves the previous call's status here (0 on a new instance).
	 */
	private int mStatusCode = 0;
	/**
	 * Written only by executeHttpPost(serverUrl, checkLoginStatus) and by uploadFile's failure
	 * path; subclasses read it through getLogMessage when they report a failed business code.
	 */
	private String mLogMsg = "";

	/**
	 * execute refills this from setParameters only for POSTs, so after a GET it still holds the
	 * previous request's list, and the debug log and error reports print that list.
	 */
	protected List<NameValuePair> mRequestParams = null;
	protected Map<String, String> mRequestHeader = null;
	/**
	 * 0 keeps the xUtils default retry count; setRetryTimes with a positive count overrides it.
	 */
	private int mRetryTimes = 0;
	private HttpUtils mHttpUtils = null;
	/**
	 * Kept so that release() can close the stream after the caller has read it.
	 */
	private ResponseStream mResponseStream = null;

	/**
	 * Keys and success value of the JSON envelope that getCode and getData read.
	 */
	protected static final String CODE = "code";
	protected static final String DATA = "data";
	protected static final int CODE_SUCCESS = 0;

	/**
	 * 获得返回的日志信息
	 * 
	 * @return
	 */
	public String getLogMessage() {
		return mLogMsg;
	}

	/**
	 * @param isPostMethod
	 * @param serverUrl
	 * @return ResponseStream return null if error occurred
	 */
	protected ResponseStream execute(boolean isPostMethod, String serverUrl) {
		serverUrl = ServerAddress.rewrite(serverUrl);
		// Cleared first, so a send that throws returns null instead of the previous call's stream.
		mResponseStream = null;
		try {
			// A new client on every call, because release() shuts down the connection manager of
			// the last one.
			mHttpUtils = new HttpUtils();
			// 10 s connect timeout and 30 s socket read timeout, both in milliseconds.
			mHttpUtils.configTimeout(1000 * 10);
			mHttpUtils.configSoTimeout(1000 * 30);
			// A subclass that overrides handleRedirctects to return false gets the 3xx reply
			// itself, and the three-argument executeHttpPost reads its Location header.
			HttpClientParams.setRedirecting(mHttpUtils.getHttpClient()
					.getParams(), handleRedirctects());
			HttpClientParams.setCookiePolicy(mHttpUtils.getHttpClient()
					.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
			if (mRetryTimes > 0) {
				mHttpUtils.configRequestRetryCount(mRetryTimes);
			}
			// Cookies come from a persistent store tied to the app context, so session cookies
			// saved by earlier calls go out with this request.
			mHttpUtils
					.configCookieStore(new PersistentCookieStore(SnApp
							.getAppContext()));

			// 允许循环重定向
			mHttpUtils.getHttpClient().getParams()
					.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);

			if (isPostMethod) {
				// The subclass is asked for parameters and headers on each POST. A null or empty
				// list sends no body, and a null or empty map adds no headers.
				mRequestParams = setParameters();
				mRequestHeader = setHeader();
				RequestParams params = new RequestParams();

				if (mRequestParams != null && mRequestParams.size() > 0) {
					// Form-encoded as UTF-8; for example a single pair appCode=x is sent as the
					// body appCode=x.
					params.setBodyEntity(new UrlEncodedFormEntity(
							mRequestParams, HTTP.UTF_8));
				}

				if (mRequestHeader != null && mRequestHeader.size() > 0) {
					for (Entry<String, String> entry : mRequestHeader
							.entrySet()) {
						params.addHeader(entry.getKey(), entry.getValue());
					}
				}

				mResponseStream = mHttpUtils.sendSync(HttpMethod.POST,
						serverUrl, params);
			} else {
				mResponseStream = mHttpUtils.sendSync(HttpMethod.GET, serverUrl);
			}

			LogX.d(TAG, serverUrl + "\n" + mRequestParams);

			if (mResponseStream != null) {
				// A reply header passport.login.flag equal to true means the server wants a new
				// login: the user is logged out, null is returned and mStatusCode is left
				// unchanged.
				if (getPassportLoginFlag(mResponseStream.getBaseResponse())) {
					// 服务端要求重新登录
					LogX.w(TAG, "getResponse: passport.login.flag is true");
					GlobalTool.logout("passport_expired");
					return null;
				} else {
					mStatusCode = mResponseStream.getStatusCode();
				}
			}
		} catch (HttpException e) {
			// The exception code that xUtils reports becomes the status recorded and logged for
			// this call.
			mStatusCode = e.getExceptionCode();
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), serverUrl, mStatusCode, String.format(
					"Request: %s\n\nResponse: %s", getParameters(),
					LogX.throwableToPrintString(e)));
		} catch (final Exception e) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), serverUrl, mStatusCode, String.format(
					"Request: %s\n\nResponse: %s", getParameters(),
					LogX.throwableToPrintString(e)));
		}

		return mResponseStream;
	}

	/**
	 * The raw response of the request (a POST of the parameters, or a GET), for callers that read
	 * the entity and headers themselves; null when the login check fails or no response arrives.
	 * The stream stays in mResponseStream, so release() closes it.
	 */
	protected HttpResponse getResponse(String serverUrl, boolean isPostMethod, boolean checkLoginStatus) {
		if (checkLoginStatus && !SnApp.getApplication().isLoginOK()) {
			return null;
		}
		ResponseStream responseStream = execute(isPostMethod, serverUrl);
		return responseStream != null ? responseStream.getBaseResponse() : null;
	}

	protected String executeHttpPost(String serverUrl) {
		// Always checks the login, so a logged-out user gets null without any request being sent.
		return executeHttpPost(serverUrl, true);
	}

	/**
	 * Whether redirects are followed; a request that wants the redirect itself returns false.
	 */
	protected boolean handleRedirctects() {
		return true;
	}

	/**
	 * A POST that needs the login: null when not logged in.
	 */
	protected String executeAuthedHttpPost(String serverUrl) {
		return executeHttpPost(serverUrl, true);
	}

	/**
	 * With readBody the response body, as executeHttpPost(serverUrl, checkLoginStatus); without it
	 * the response's Location header (the redirect target), or null.
	 */
	protected String executeHttpPost(String serverUrl, boolean checkLoginStatus, boolean readBody) {
		if (readBody) {
			return executeHttpPost(serverUrl, checkLoginStatus);
		}
		if (checkLoginStatus && !SnApp.getApplication().isLoginOK()) {
			return null;
		}
		try {
			final ResponseStream responseStream = execute(true, serverUrl);
			if (responseStream == null) {
				return null;
			}
			mStatusCode = responseStream.getStatusCode();
			// When redirects are followed, this header is read from the final reply rather than
			// from the redirect.
			Header location = responseStream.getBaseResponse().getFirstHeader("Location");
			return location != null ? location.getValue() : null;
		} catch (final Exception e) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(), serverUrl, mStatusCode,
					String.format("Request: %s\n\nResponse: %s", mRequestParams, e.toString()));
			return null;
		} finally {
			// Runs on every path, including the early null return, so the stream is closed and the
			// client shut down before the method returns.
			release();
		}
	}

	/**
	 * Returns the body only for HTTP 200. It returns null when not logged in, when no response
	 * arrives or for any other status, and an empty string when an exception is caught, which
	 * callers that check only for null then hand to their JSON parsing.
	 */
	protected String executeHttpPost(String serverUrl, boolean checkLoginStatus) {
		if (checkLoginStatus && !SnApp.getApplication().isLoginOK()) {
			return null;
		}
		String responseData = "";
		try {
			final ResponseStream responseStream = execute(true, serverUrl);
			LogX.d(TAG,"HttpTemplate: after execute");
			if(responseStream == null) {
				return null;
			}
			mStatusCode = responseStream.getStatusCode();
			// For example, a 490 reply (FUNCION_PERMISSION_DENIED) returns null, and the log
			// message records the request with a null response.
			if (mStatusCode != HttpURLConnection.HTTP_OK) {
				mLogMsg = String.format("Request: %s\n\nResponse: %s",
						mRequestParams, null);
				LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
						.getUid(), serverUrl, mStatusCode, mLogMsg);
				return null;
			}

			responseData = responseStream.readString();
			LogX.d(TAG , responseData);

			// The log keeps the request together with the body shortened by
			// LogX.getConstrainedString; subclasses attach it to their own error reports.
			mLogMsg = String.format("Request: %s\n\nResponse: %s",
					mRequestParams, LogX.getConstrainedString(responseData));
		} catch (final Exception e) {
			mLogMsg = String.format("Request: %s\n\nResponse: %s",
					mRequestParams, e.toString());
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), serverUrl, mStatusCode, mLogMsg);
		} finally {
			// release() runs after readString, so the body is fully read before the stream closes.
			release();
		}
		return responseData;
	}

	/**
	 * Sends the file at filepath as a multipart part named "file", using the given method and
	 * headers, and lets progressCallback follow the byte count and cancel. It returns the live
	 * stream, or null when not logged in or when the send fails. The stream is not stored in
	 * mResponseStream, so release() does not close it, though release() still shuts down this
	 * mHttpUtils client.
	 */
	protected ResponseStream uploadFile(HttpMethod httptype, String serverUrl,
			String filepath, Map<String, String> header,
			ProcessingCallback progressCallback) {
		if (!SnApp.getApplication().isLoginOK()) {
			return null;
		}
		serverUrl = ServerAddress.rewrite(serverUrl);
		ResponseStream responseStream = null;
		long timeBegin = System.currentTimeMillis();
		try {
			mHttpUtils = new HttpUtils();
			mHttpUtils.configTimeout(1000 * 10);
			mHttpUtils.configSoTimeout(1000 * 30);
			// Sends the upload as HTTP/1.1 and marks the content charset as utf-8.
			mHttpUtils.getHttpClient().getParams()
					.setParameter(CoreProtocolPNames.PROTOCOL_VERSION,
							HttpVersion.HTTP_1_1);
			mHttpUtils
					.getHttpClient()
					.getParams()
					.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET,
							"utf-8");
			mHttpUtils
					.configCookieStore(new PersistentCookieStore(SnApp
							.getAppContext()));

			// The file is not checked here. A missing or unreadable file fails while sendSync
			// writes the entity, and the failure lands in the catch below.
			final File file = new File(filepath);
			final MultipartEntity mpEntity = new CustomMultipartEntity(
					progressCallback);
			final ContentBody fileBody = new CustomFileBody(file);
			mpEntity.addPart("file", fileBody);

			RequestParams params = new RequestParams();
			params.setBodyEntity(mpEntity);

			if (header != null && header.size() > 0) {
				for (Entry<String, String> entry : header.entrySet()) {
					params.addHeader(entry.getKey(), entry.getValue());
				}
			}

			responseStream = mHttpUtils.sendSync(httptype, serverUrl, params);

		} catch (Exception e) {
			LogX.customData4FileTransfer(XmppAccountManager.getAccount()
					.getUid(), true, timeBegin, System.currentTimeMillis(),
					serverUrl, mStatusCode, String.format(
							"Request: %s\n\nResponse: %s", filepath,
							e.toString()));

			mLogMsg = String.format("Request: %s\n\nResponse: %s",
					mRequestParams, e.toString());
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), serverUrl, mStatusCode, mLogMsg);

		}

		return responseStream;
	}

	/**
	 * Changes the filename sent in the part to "AD_", then the shaHex of the original name's
	 * bytes, a dot, and the extension that FileHttpMessageConverter.getFileExtension takes from
	 * the original name.
	 */
	private static class CustomFileBody extends FileBody {

		public CustomFileBody(final File file) {
			super(file);
		}

		@Override
		public String getFilename() {
			// getBytes uses the platform default charset, so the hex for a non-ASCII name depends
			// on that charset.
			final String filenameOrg = super.getFilename();
			final StringBuilder filename = new StringBuilder();
			filename.append("AD_").append(MessageTools.shaHex( filenameOrg.getBytes())).append('.')
					.append(FileHttpMessageConverter.getFileExtension(filenameOrg));
			return filename.toString();
		}
	}

	/**
	 * Wraps the output stream so that each byte written while sending the body is counted and
	 * reported to the callback.
	 */
	private static class CustomMultipartEntity extends MultipartEntity {
		private final ProcessingCallback progressCallback;

		public CustomMultipartEntity(final ProcessingCallback callback) {
			this.progressCallback = callback;
		}

		@Override
		public void writeTo(final OutputStream outstream) throws IOException {
			super.writeTo(new CountingOutputStream(outstream, progressCallback));
		}

		private static class CountingOutputStream extends FilterOutputStream {

			private final ProcessingCallback progressCallback;
			/**
			 * Running total over all writes to this entity, so the callback always sees cumulative
			 * bytes.
			 */
			private long transferred;

			public CountingOutputStream(final OutputStream out,
					final ProcessingCallback listener) {
				super(out);
				this.progressCallback = listener;
				this.transferred = 0;
			}

			@SuppressWarnings("hiding")
			public void write(final byte[] b, final int off, final int len)
					throws IOException {
				out.write(b, off, len);
				// For example, writes of 4096 and then 1000 bytes report 4096 and then 5096.
				this.transferred += len;
				this.onTransferred(this.transferred);
			}

			public void write(final int b) throws IOException {
				out.write(b);
				this.transferred++;
				this.onTransferred(this.transferred);
			}

			/**
			 * The callback receives the count as an int, its own total and parameters 1 to 6. If
			 * it returns false, the IOException stops the write and surfaces in uploadFile's
			 * catch.
			 */
			private void onTransferred(final long count) throws IOException {
				if (this.progressCallback != null
						&& !this.progressCallback.onProcessing((int) count,
								this.progressCallback.getTotal(),
								this.progressCallback.getParam(1),
								this.progressCallback.getParam(2),
								this.progressCallback.getParam(3),
								this.progressCallback.getParam(4),
								this.progressCallback.getParam(5),
								this.progressCallback.getParam(6))) {
					throw new IOException("User canceled");
				}
			}
		}
	}

	private HttpClient getHttpClient(){
		// Null until a request has built a client.
		return mHttpUtils!=null? mHttpUtils.getHttpClient():null;
	}

	/**
	 * Closes the last stream kept by execute and shuts down the current client's connection
	 * manager. Both steps skip nulls, so it can run before any request. A close error is logged,
	 * not thrown.
	 */
	protected void release() {
		try {
			if (mResponseStream != null) {
				mResponseStream.close();
			}
		} catch (IOException e) {
			LogX.e(TAG, e);
		}

		HttpClient client =getHttpClient();
		if (client != null
				&& client.getConnectionManager() != null) {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * 获取返回json中的code
	 * 
	 * @param responseData
	 * @return
	 * @throws JSONException
	 */
	protected int getCode(String responseData) throws JSONException {
		JSONObject object = new JSONObject(responseData);
		// getInt throws JSONException when "code" is missing or not numeric, so a malformed reply
		// reaches the caller's catch.
		return object.getInt(CODE);
	}

	/**
	 * 获取返回json中的data
	 * 
	 * @param responseData
	 * @return
	 * @throws JSONException
	 */
	protected JSONObject getData(String responseData) throws JSONException {
		// Returns null unless "code" is 0 and "data" is present; a "data" value that is not an
		// object throws.
		JSONObject result = null;
		final JSONObject json = new JSONObject(responseData);
		if (json.has(CODE) && json.getInt(CODE) == CODE_SUCCESS) {
			if (json.has(DATA)) {
				result = json.getJSONObject(DATA);
			}
		}
		return result;
	}
	public abstract String getServerUrl();

	public int getStatusCode() {
		return mStatusCode;
	}

	protected List<NameValuePair> getParameters() {
		return mRequestParams;
	}

	/**
	 * execute calls this for each POST; returning null or an empty list sends no form body.
	 */
	protected abstract List<NameValuePair> setParameters();

	/**
	 * By default there are no extra headers; headers from an override are added to POSTs only.
	 */
	protected Map<String, String> setHeader() {
		return null;
	};

	/**
	 * Only has effect if set before execute runs, since execute reads it when it configures the
	 * client.
	 */
	protected void setRetryTimes(int count) {
		mRetryTimes = count;
	}

	/**
	 * 判断响应头中 passport.login.flag 是否为 true，为 true 表示需要重新登录
	 * 
	 * @param response
	 * @return
	 */
	public static boolean getPassportLoginFlag(HttpResponse response) {
		// A null response or a missing header gives false. The match ignores case, so "TRUE" also
		// counts.
		boolean ret = false;
		if (response != null) {
			Header header = response.getFirstHeader("passport.login.flag");
			if (header != null && header.getValue().equalsIgnoreCase("true")) {
				ret = true;
			}
		}
		return ret;
	}
}
