/*
 * Serves Weex HTTP requests: sendRequest signals start, then on a small thread pool turns the
 * WXRequest into an OkHttp Request, sends it synchronously through HttpManager and reports a
 * filled WXResponse to the listener. The request body becomes the POST payload or, for GET,
 * JSON-derived query parameters, while paramMap becomes headers. Successful bodies pass through
 * the event reporter delegate and are read as bytes, and error bodies are read as text. The
 * delegate defaults to a shared no-op instance.
 */
package com.mivaro.snmessenger.weex;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lidroid.snim.xutils.HttpManager;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.lidroid.snim.xutils.http.client.HttpMethod;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.http.util.HttpConstants;
import com.mivaro.imengine.util.LogX;
import com.mivaro.imengine.util.NetworkUtil;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class WXHttpAdapter implements IWXHttpAdapter {

	private ExecutorService mExecutorService;

	/**
	 * Creates the three-thread pool on first use. With more than three requests in flight, the
	 * rest wait in the pool's queue.
	 */
	private void execute(Runnable runnable) {
		if (mExecutorService == null) {
			mExecutorService = Executors.newFixedThreadPool(3);
		}
		mExecutorService.execute(runnable);
	}

	/**
	 * 生成http请求
	 *
	 * @param httpMethod POST或GET
	 * @param request
	 * @return Request
	 */
	private Request generateRequest(HttpMethod httpMethod, com.taobao.weex.common.WXRequest request) {
		String body = request.body;
		Request.Builder builder = new Request.Builder();
		// An empty or null body only sets the URL, and OkHttp's builder then defaults to GET.
		if (!TextUtils.isEmpty(body)) {
			if (httpMethod == HttpMethod.POST) {
				RequestBody requestBody = RequestBody.create(MediaType.parse("charset=utf-8"), body);
				builder.url(request.url).post(requestBody);
			} else if (httpMethod == HttpMethod.GET) {
				builder.get().url(request.url);
				// A body {"id":"7"} appends id=7 to the URL. If the body is not valid JSON, the
				// exception is printed and the plain URL set above is kept.
				try {
					JSONObject json = new JSONObject(request.body);
					Iterator<String> iterator = json.keys();
					HttpUrl.Builder urlBuilder = HttpUrl.parse(request.url).newBuilder();
					while (iterator.hasNext()) {
						String key = iterator.next();
						if (key == null) {
							continue;
						}
						urlBuilder.addQueryParameter(key, json.optString(key));
						builder.get().url(urlBuilder.build());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// getResponse passes only POST or GET, so it never reaches this branch.
				throw new RuntimeException("Not Supported.");
			}
		} else {
			builder.url(request.url);
		}

		// Each paramMap entry becomes a header. Entries with a null key or value are dropped.
		Map<String, String> paramMap = request.paramMap;
		if (paramMap != null && paramMap.size() > 0) {
			Set<Map.Entry<String, String>> entrySet = paramMap.entrySet();
			for (Map.Entry<String, String> entry : entrySet) {
				if (entry.getKey() != null && entry.getValue() != null) {
					builder.addHeader(entry.getKey(), entry.getValue());
				}
			}
		}
		return builder.build();
	}

	/**
	 * 获取HTTP响应结果
	 *
	 * @param request  http请求
	 * @param listener http进度监听器
	 * @return 请求到的响应
	 */
	private HttpResponse getResponse(WXRequest request, OnHttpListener listener) {
		HttpMethod httpMethod;
		// The match is case-sensitive: "post", null or any other method is sent as GET.
		if ("POST".equals(request.method)) {
			httpMethod = HttpMethod.POST;
		} else {
			httpMethod = HttpMethod.GET;
		}
		Request requestSDK = generateRequest(httpMethod, request);
		return sendHttpRequest(requestSDK, listener);
	}

	/**
	 * 读取输入流，读取完成后关闭。
	 *
	 * @param inputStream 输入流
	 * @param listener    进度监听器
	 * @return String读取结果
	 */
	private String readInputStream(InputStream inputStream, OnHttpListener listener) throws IOException {
		if (inputStream == null) {
			return null;
		}

		StringBuilder stringBuilder = new StringBuilder();
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
		char[] inputBuffer = new char[2048];
		int readCount;
		// Progress counts the characters read so far. Closing the reader afterwards also closes
		// the wrapped stream.
		while ((readCount = bufferedReader.read(inputBuffer)) != -1) {
			stringBuilder.append(inputBuffer, 0, readCount);
			if (listener != null) {
				listener.onHttpResponseProgress(stringBuilder.length());
			}
		}
		bufferedReader.close();
		return stringBuilder.toString();
	}

	/**
	 * 读取输入流到字节缓冲区
	 *
	 * @param inputStream 输入流
	 * @param listener    进度监听器
	 * @return 字节缓冲区
	 */
	private byte[] readInputStreamAsBytes(InputStream inputStream, OnHttpListener listener) throws IOException {
		if (inputStream == null) {
			return null;
		}
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int totalLength = 0;
		int len;
		// Progress counts bytes. For example, a 5000-byte body reports 2048, 4096 and 5000 when
		// every read fills the buffer.
		while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
			byteArrayOutputStream.write(buffer, 0, len);
			totalLength += len;
			if (listener != null) {
				listener.onHttpResponseProgress(totalLength);
			}
		}
		byteArrayOutputStream.flush();
		byte[] byteArray = byteArrayOutputStream.toByteArray();
		byteArrayOutputStream.close();
		return byteArray;
	}

	/**
	 * Brackets the blocking call with upload progress 0 and 100. An IOException is printed and
	 * becomes a null result, which sendRequest reports as a network error with code -1.
	 */
	private HttpResponse sendHttpRequest(Request requestSDK, OnHttpListener listener) {
		if (listener != null) {
			listener.onHttpUploadProgress(0);
		}

		HttpResponse httpResponse = null;
		try {
			httpResponse = HttpManager.sendSyncRequest(requestSDK, null);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (listener != null) {
			listener.onHttpUploadProgress(100);
		}
		return httpResponse;
	}

	@Override
	public void sendRequest(final WXRequest request, final OnHttpListener listener) {
		// onHttpStart runs on the caller's thread, and every later callback comes from a pool
		// thread.
		if (listener != null) {
			listener.onHttpStart();
		}
		execute(new Runnable() {
			@Override
			public void run() {
				WXResponse wxResponse = new WXResponse();
				OnHttpListener onHttpFinishListener = listener;
				IEventReporterDelegate reportDelegate = getEventReporterDelegate();

				try {
					HttpResponse httpResponse = getResponse(request, listener);
					if (httpResponse == null) {
						wxResponse.statusCode = "-1";
						wxResponse.errorCode = "-1";
						wxResponse.errorMsg = "network error";
						if (onHttpFinishListener != null) {
							onHttpFinishListener.onHttpFinish(wxResponse);
						}
						return;
					}

					String urlString = httpResponse.getRequestUrl();
					String forceLogin = httpResponse.header(HttpConstants.PASSPORT_LOGIN_FLAG);
					// A passport login flag of "true", in any letter case, posts a connection
					// status and returns without onHttpFinish. The listener therefore never gets a
					// finish callback for this request.
					if (forceLogin != null && forceLogin.equalsIgnoreCase("true")) {
						LogX.w("HttpLog", urlString + " getResponse: passport.login.flag is true");
						NetworkUtil.postIMConnectionStatus(ProtocolEngine.getContext(), 8);
						return;
					}

					int statusCode = httpResponse.getStatusCode();
					wxResponse.statusCode = String.valueOf(statusCode);
					// Only 2xx bodies go through interpretResponseStream into originalData. Any
					// other status leaves originalData unset and puts the body text in errorMsg.
					if (statusCode >= 200 && statusCode <= 299) {
						InputStream bodyInputStream = reportDelegate.interpretResponseStream(httpResponse.getBaseStream());
						wxResponse.originalData = readInputStreamAsBytes(bodyInputStream, listener);
					} else {
						wxResponse.errorMsg = readInputStream(httpResponse.getBaseStream(), listener);
					}
					if (onHttpFinishListener != null) {
						onHttpFinishListener.onHttpFinish(wxResponse);
					}
				} catch (IOException | IllegalArgumentException exception) {
					exception.printStackTrace();
					wxResponse.statusCode = "-1";
					wxResponse.errorCode = "-1";
					wxResponse.errorMsg = exception.getMessage();
					if (onHttpFinishListener != null) {
						onHttpFinishListener.onHttpFinish(wxResponse);
					}
					if (exception instanceof IOException) {
						reportDelegate.httpExchangeFailed((IOException) exception);
					}
				}
			}
		});
	}

	/**
	 * Hooks for the exchange: interpretResponseStream may wrap or replace a 2xx body stream, and
	 * httpExchangeFailed receives I/O failures.
	 */
	public interface IEventReporterDelegate {
		void httpExchangeFailed(IOException e);
		InputStream interpretResponseStream(@Nullable InputStream inputStream);
		void postConnect();
		void preConnect(HttpURLConnection connection, @Nullable String connectionType);
	}

	/**
	 * Every hook does nothing, and the stream is returned unchanged. The private constructor
	 * leaves DEFAULT_DELEGATE as the only instance.
	 */
	public static class NOPEventReportDelegate implements IEventReporterDelegate {
		private NOPEventReportDelegate() { }

		@Override
		public void httpExchangeFailed(IOException e) { }

		@Override
		public InputStream interpretResponseStream(@Nullable InputStream inputStream) {
			return inputStream;
		}

		@Override
		public void postConnect() { }

		@Override
		public void preConnect(HttpURLConnection connection, @Nullable String connectionType) { }
	}

	private static final IEventReporterDelegate DEFAULT_DELEGATE = new NOPEventReportDelegate();

	public WXHttpAdapter() {}

	/**
	 * Read once per request on a pool thread and used without a null check. Subclasses may
	 * override it to supply their own delegate.
	 */
	@NonNull
	public IEventReporterDelegate getEventReporterDelegate() { return DEFAULT_DELEGATE; }
}
