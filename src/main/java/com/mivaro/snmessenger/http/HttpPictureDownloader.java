/*
 * Streams a picture into a caller's OutputStream for a BitmapUtils load task and returns an expiry
 * time in milliseconds, or -1 on failure or cancellation. A uri starting with "/" is read as a
 * local file with the downloader's default expiry. Any other uri triggers a request to the
 * download point, using the constructor's map as form parameters, and takes the expiry from the
 * Expires header, falling back to now plus the default. The task is checked for cancellation or a
 * detached target before starting, before copying and after each chunk, and progress is reported
 * after every chunk.
 */
package com.mivaro.snmessenger.http;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.downloader.PictureDownloader;
import com.mivaro.snmessenger.util.UserUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpPictureDownloader extends HttpTemplate {
	private PictureDownloader mPictureDownloader;

	private static final String TAG = HttpPictureDownloader.class
			.getSimpleName();
	private final Map<String, String> mRequestParas;

	/**
	 * 下载URL相关参数
	 * 
	 * @param requestParas
	 */
	public HttpPictureDownloader(PictureDownloader pictureDownloader,
			Map<String, String> requestParas) {
		mRequestParas = requestParas;
		mPictureDownloader = pictureDownloader;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.URL_SAL_GET_DOWNLOAD_POINT;
	}

	@Override
	protected List<NameValuePair> setParameters() {

		// Each map entry becomes one form parameter; a null map yields null rather than an empty
		// list.
		List<NameValuePair> paras = null;

		if (null != mRequestParas) {
			paras = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> entry : mRequestParas.entrySet()) {
				paras.add(new BasicNameValuePair(entry.getKey(), entry
						.getValue()));
			}
		}
		return paras;
	}

	/**
	 * 根据命名下载URL流
	 */
	public long downloadToStream(String uri, final OutputStream outputStream,
			final BitmapUtils.BitmapLoadTask<?> task) {
		if (task == null || task.isCancelled()
				|| task.getTargetContainer() == null) {
			return -1;
		}

		InputStream inputStream = null;
		OutputStream out = null;
		OutputStream outStream = null;
		HttpURLConnection urlConnection = null;
		HttpResponse response = null;
		HttpEntity httpEntity = null;

		long currCount = 0, total = 0, result = -1;
		int statusCode = 0;
		long timeBegin = System.currentTimeMillis();

		try {
			if (uri.startsWith("/")) {
				FileInputStream fileInputStream = new FileInputStream(uri);
				// available() is taken as the file length; an empty file gives 0 and is rejected
				// by the total check below.
				total = fileInputStream.available();
				inputStream = new BufferedInputStream(fileInputStream);
				result = System.currentTimeMillis()
						+ mPictureDownloader.getDefaultExpiry();
			} else {
				response = this.getResponse(getServerUrl(), true, true);

				if (null == response)
					return -1;

				httpEntity = response.getEntity();
				inputStream = new BufferedInputStream(httpEntity.getContent());

				Header expiresHeader = response.getFirstHeader("Expires");
				if (expiresHeader != null) {
					try {
						// Date.parse turns the HTTP date into epoch milliseconds; an unparseable
						// header leaves result at -1, which the next check replaces.
						result = Date.parse(expiresHeader.getValue());
					} catch (Exception e) {

					}
				}

				// A past expiry, or the -1 left by a missing header, becomes now plus the default;
				// for example, a default of 60000 ms at time T gives T + 60000.
				if (result < System.currentTimeMillis()) {
					result = System.currentTimeMillis()
							+ mPictureDownloader.getDefaultExpiry();
				}

				// getContentLength is -1 when the length is unknown, so such responses, like empty
				// ones, are logged and rejected below.
				total = httpEntity.getContentLength();

				statusCode = response.getStatusLine().getStatusCode();
			}
			if (total <= 0) {
				LogX.customData4SAL(UserUtils.currentLoginName(), false,
						timeBegin, System.currentTimeMillis(), uri, statusCode,
						String.format("Request: %s\n\nResponse: %s",
								mRequestParas,
								"downloadToStream error, fileLen=" + total
										+ ", result=" + result));
				return -1;
			}
			if (task.isCancelled() || task.getTargetContainer() == null) {
				LogX.w(TAG, "downloadToStream() ---- stream cancelled , uri="
						+ uri);
				return -1;
			}

			byte[] buffer = new byte[4096];
			int len = 0;
			out = new BufferedOutputStream(outputStream);
			// Copies in 4096-byte chunks; for a 10000-byte body where each read fills the buffer,
			// reads of 4096, 4096 and 1808 report progress 4096, 8192 and 10000 against total.
			while ((len = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				currCount += len;
				if (task.isCancelled() || task.getTargetContainer() == null) {
					LogX.w(TAG, "downloadToStream() ---- stream cancelled "
							+ "consume " + currCount + "B , uri=" + uri);
					return -1;
				}
				task.updateProgress(total, currCount);
			}
			out.flush();
			LogX.i(TAG, "downloadToStream() ---- SAL succeed. " + currCount
					+ "B , uri=" + uri);
		} catch (Exception e) {
			// Any exception, such as a failed file open or network read, is logged as a SAL error
			// and returns -1.
			result = -1;
			LogX.customData4SAL(UserUtils.currentLoginName(), false, timeBegin,
					System.currentTimeMillis(), uri, statusCode,
					String.format("Request: %s\n\nResponse: %s", mRequestParas,
							"downloadToStream error"));
			LogUtils.e(e.getMessage(), e);
		} finally {
			// Closing out also closes the caller's stream that it wraps.
			IOUtils.closeQuietly(out);
			IOUtils.closeQuietly(inputStream);
			IOUtils.closeQuietly(outStream);
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return result;
	}
}
