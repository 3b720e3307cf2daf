/*
 * Fetches a file from a full URL supplied by the caller and writes it into the downloads directory
 * under a fresh name. download runs the request and accepts only HTTP status 200. It names the
 * file from the current time plus the extension of the caller's file name, then streams the body
 * to disk, handing the callback to saveToFile. Any failure yields null, and release runs in
 * finally on every path.
 */
package com.mivaro.snmessenger.http;

import com.lidroid.xutils.http.ResponseStream;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.downloader.ProcessingCallback;
import com.mivaro.snmessenger.rest.FileHttpMessageConverter;
import com.mivaro.snmessenger.util.FileUtil;
import com.mivaro.snmessenger.util.MessageTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Downloads a file from the cloud disk into the downloads directory.
 */
public class DownloadCloudFile extends HttpTemplate {

	private String TAG = DownloadCloudFile.class.getSimpleName();
	private String mUrl = null;

	public DownloadCloudFile(String url) {
		mUrl = url;
	}

	@Override
	public String getServerUrl() {
		return mUrl;
	}

	/**
	 * The URL alone identifies the file, so no request parameters are sent.
	 */
	@Override
	protected List<NameValuePair> setParameters() {

		return null;
	}

	public File download(String fileName,
			ProcessingCallback progCallback) {
		File imageFile = null;
		try {
			ResponseStream mResponseStream = execute(false, getServerUrl());
			if (mResponseStream == null) {
				throw new MessageTools.ImageMessageException("error");
			} else {
				int status = mResponseStream.getStatusCode();
				if (200 == status) {
					File filesDir = new File(FileUtil.getDownloadsPath());

					// For example, at millisecond 12345 with fileName "a.pdf", the name is
					// "12345.pdf", which then passes through generateFilename with the target
					// directory.
					String filename = String.valueOf(System
							.currentTimeMillis())
							+ "."
							+ FileHttpMessageConverter
									.getFileExtension(fileName);
					filename = FileHttpMessageConverter.generateFilename(
							filesDir, filename);
					LogX.d(TAG, "Saving file to >" + fileName + "<");
					// Reads the body through a 16384-byte buffer; the content length goes to
					// saveToFile together with the callback.
					InputStream bis = new BufferedInputStream(
							mResponseStream.getBaseStream(), 16384);
					imageFile = FileHttpMessageConverter
							.saveToFile(
									filesDir,
									filename,
									bis,
									null,
									progCallback,
									mResponseStream.getContentLength());

					if (imageFile == null) {
						LogX.d(TAG, "Image saved to >>null<<");
					} else {
						LogX.d(TAG, "Image saved to >>"
								+ imageFile.getAbsolutePath() + "<<");
					}

				} else {
					throw new MessageTools.ImageMessageException(
							"error --> HTTP " + status);
				}
			}
		} catch (Exception e) {
			LogX.e(TAG, "syncSNCloudFile() ---- " + e.toString(), e);
			return null;
		} finally {
			release();
		}
		return imageFile;
	}
}
