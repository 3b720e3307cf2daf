/*
 * Supplies the bytes for one BitmapUtils load by copying either a local file or a server download
 * into the library's output stream. Paths starting with '/' are read from disk, and video files
 * there are replaced by a generated thumbnail. Any other path is fetched with the stored request
 * parameters over an authenticated engine connection. downloadToStream returns the time in
 * milliseconds until which the result may be cached, or -1 when the load was cancelled, failed or
 * produced no data.
 */
package com.mivaro.logic.downloader;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.lidroid.snim.xutils.BitmapUtils;
import com.lidroid.snim.xutils.HttpManager;
import com.lidroid.snim.xutils.bitmap.download.Downloader;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.lidroid.snim.xutils.util.IOUtils;
import com.lidroid.snim.xutils.util.LogUtils;
import com.mivaro.imengine.ProtocolEngine;
import com.mivaro.imengine.http.executor.DownloadResponse;
import com.mivaro.imengine.http.executor.HttpExecutorManager;
import com.mivaro.imengine.util.LogX;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Map;

public class PictureDownloader extends Downloader {

	public static final String TAG = PictureDownloader.class.getSimpleName();

	/**
	 * Built by ImageDownloader.getRequestParas. These parameters, not sourceUrl, define the remote
	 * request, and they are also written into the error logs.
	 */
	public final Map<String, String> requestParas;

	public PictureDownloader(Map<String, String> requestParas) {
		this.requestParas = requestParas;
	}

	/**
	 * The suffix check ignores case, so '/sd/Clip.MP4' counts as a video.
	 */
	public final boolean isVideoFile(String filePath) {
		String temp = filePath.toLowerCase();

		return temp.endsWith(".mpeg") || temp.endsWith(".mpg")
				|| temp.endsWith(".dat") || temp.endsWith(".avi")
				|| temp.endsWith(".mov") || temp.endsWith(".asf")
				|| temp.endsWith(".wmv") || temp.endsWith(".3gp")
				|| temp.endsWith(".ra") || temp.endsWith(".ram")
				|| temp.endsWith(".mkv") || temp.endsWith(".rmvb")
				|| temp.endsWith(".flv") || temp.endsWith(".mp4");
	}

	@Override
	public long downloadToStream(String sourceUrl, OutputStream outputStream,
			BitmapUtils.BitmapLoadTask<?> task) {
		// Nothing is read when the task is missing, cancelled or has lost its target view.
		if (task == null || task.isCancelled()
				|| task.getTargetContainer() == null) {
			return -1;
		}

		HttpResponse httpResp = null;
		BufferedInputStream inputStream = null;
		BufferedOutputStream bufferedOutput = null;
		long result;
		DownloadResponse resp = null;
		final long start = System.currentTimeMillis();
		long fileLen;
		int statusCode = 0;
		Bitmap bmThumbnail;

		try {
			if (sourceUrl.startsWith("/")) {
				// 本地文件
				if (isVideoFile(sourceUrl)) {
					// The thumbnail is written as JPEG at quality 95. If no thumbnail can be made,
					// nothing is written, but the expiry is still returned rather than -1.
					bmThumbnail = ThumbnailUtils
							.createVideoThumbnail(sourceUrl,
									MediaStore.Images.Thumbnails.MINI_KIND);

					if (null != bmThumbnail) {
						bmThumbnail.compress(Bitmap.CompressFormat.JPEG, 95,
								outputStream);
					}

					result = System.currentTimeMillis() + getDefaultExpiry();

					return result;

				} else {
					final FileInputStream fis = new FileInputStream(sourceUrl);
					// The value from available() serves as the expected length, which is later
					// compared with the number of bytes copied.
					fileLen = fis.available();//以解码前的文件大小为判断依据

					inputStream = new BufferedInputStream(fis);
					result = System.currentTimeMillis() + getDefaultExpiry();
				}
			} else {
				// Without an authenticated connection, no request is sent and -1 is returned.
				if (ProtocolEngine.getInstance().getConnection()
						.isAuthenticated()) {
					resp = HttpExecutorManager.downloadFile(requestParas);
				} else {
					IOUtils.closeQuietly(inputStream);
					IOUtils.closeQuietly(bufferedOutput);
					return -1;
				}

				if (resp != null && (httpResp = resp.getResponse()) != null) {
					inputStream = new BufferedInputStream(
							httpResp.getBaseStream());

					String temp = httpResp.header("Expires");
					long expiry = 0;
					try {
						// A missing Expires header gives -1, and an unparsable one leaves 0. Both
						// of these, like any past date, are below the current time and are
						// replaced by now plus the default expiry.
						expiry = temp == null ? -1 : Date.parse(temp);
					} catch (Exception e) {
					}

					expiry = expiry < System.currentTimeMillis() ? System
							.currentTimeMillis() + getDefaultExpiry() : expiry;

					result = expiry;
					fileLen = httpResp.getContentLength();
					statusCode = httpResp.getStatusCode();
				} else {
					return -1;
				}
			}

			// A zero or negative length counts as failure: it is logged, any remote transfer is
			// cancelled, and -1 is returned.
			if (fileLen <= 0) {
				LogX.setBusiExceptionData("文件存储", sourceUrl,
						String.valueOf(statusCode), String.format(
								"Req: %s\n\nRsp: %s", requestParas,
								("downloadToStream error, "
										+ "fileLen=" + fileLen
										+ ", result=" + result)));

				if (resp != null) {
					HttpManager.cancelTransferRequest(resp.getResponse()
							.getRequest());
				}

				return -1;
			}

			if (!task.isCancelled() && task.getTargetContainer() != null) {
				byte[] buffer = new byte[4096];
				bufferedOutput = new BufferedOutputStream(outputStream);

				int len;
				long currCount = 0;
				// Cancellation is checked again after each chunk of up to 4096 bytes. A cancelled
				// task stops the transfer and returns -1, even though part of the data has already
				// been written.
				while ((len = inputStream.read(buffer)) != -1) {
					bufferedOutput.write(buffer, 0, len);

					currCount += len;

					if (!task.isCancelled()
							&& task.getTargetContainer() != null) {
						task.updateProgress(fileLen, currCount);
					} else {
						LogX.w(TAG,
								"downloadToStream() ---- stream cancelled consume "
										+ currCount + "B , uri=" + sourceUrl);

						if (resp != null) {
							HttpManager.cancelTransferRequest(resp
									.getResponse().getRequest());
						}

						return -1;
					}
				}

				bufferedOutput.flush();

				// A length mismatch is only logged, and the method still returns the expiry.
				if (fileLen != currCount) {
					LogX.setBusiExceptionData("文件存储", sourceUrl, String
							.valueOf(statusCode),
							String.format("Req: %s\n\nRsp: %s",
									requestParas,
									("downloadToStream fileLen != currCount, "
											+ "fileLen=" + fileLen
											+ ", currCount=" + currCount)));
				}
				LogX.i(TAG, "downloadToStream() ---- download succeed. "
						+ currCount + "B , uri=" + sourceUrl);
			} else {
				LogX.w(TAG, "downloadToStream() ---- stream cancelled , uri="
								+ sourceUrl);

				if (resp != null) {
					HttpManager.cancelTransferRequest(resp.getResponse()
							.getRequest());
				}

				return -1;
			}
		} catch (Exception e) {
			// Any exception, such as a missing local file, is logged and turns the result into -1.
			LogX.setBusiExceptionData("文件存储", sourceUrl,
					String.valueOf(statusCode), String.format(
					"Req: %s\n\nRsp: %s", requestParas,
					"downloadToStream error"));
			
			LogUtils.e(e.getMessage(), e);

			result = -1;
		} finally {
			// Closing bufferedOutput also closes the outputStream passed in, because
			// BufferedOutputStream.close closes the stream it wraps.
			IOUtils.closeQuietly(bufferedOutput);
			IOUtils.closeQuietly(inputStream);
		}

		return result;
	}
}
