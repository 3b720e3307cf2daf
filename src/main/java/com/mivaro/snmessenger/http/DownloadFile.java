/*
 * Downloads a chat file or picture from the download endpoint and saves it in the app's files
 * directory. getPicture prepares thumbnail names and, for user photos, a local cache. getFile
 * skips ids that look like URLs or local paths and renames non-thumbnail requests. The private
 * download method runs the request with parameters built from the fields and streams the body to
 * disk. These calls rewrite mRequestId, mFileName and mIsThumbnail as they go, and setHandler must
 * be called before them for the status message to be sent.
 */
package com.mivaro.snmessenger.http;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.http.ResponseStream;
import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.DownloadManager;
import com.mivaro.snmessenger.downloader.ProcessingCallback;
import com.mivaro.snmessenger.rest.FileHttpMessageConverter;
import com.mivaro.snmessenger.tools.GlobalTool;
import com.mivaro.snmessenger.util.SnCloudDiskCache2Local;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadFile extends HttpTemplate {

	private String TAG = DownloadFile.class.getSimpleName();

	private String mObjectId = "";
	private String mRequestId = "";
	private String mFileName = "";
	private String mFileType = "";
	/**
	 * Set only by getPicture; calls that go straight to getFile send isThumbnail false and rename
	 * the file.
	 */
	private boolean mIsThumbnail = false;
	private String mSessionId = "";
	private long mSequence = 0L;

	private Handler mHandler;
	private ProcessingCallback mProgressCallback;

	public static final int STATUS_FILE_IS_RECALLED = 454; // 文件已经被撤回
	public static final int STATUS_NO_AUTHORITY = 403; // 没有下载权限
	public static final int STATUS_PARAM_WRONG = 400; // 缺少必要参数
	public static final int STATUS_GET_DOWNLOAD_ADDR_FAIL = 460; // 获取合法物理地址失败
	public static final int STATUS_OBJECT_IS_EMPTY = 470; // 金刚盘对象为空

	public DownloadFile(String objectId, String requestId, String fileName,
			String fileType, String sessionId, long sequence,
			ProcessingCallback progressCallback) {
		mObjectId = objectId;
		mRequestId = requestId;
		mFileName = fileName;
		mFileType = fileType;
		mSessionId = sessionId;
		mSequence = sequence;
		mProgressCallback = progressCallback;
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}

	@Override
	public String getServerUrl() {
		return ServerInterface.URL_GET_DOWNLOAD_POINT;
	}

	@Override
	protected List<NameValuePair> setParameters() {

		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// Permanent files are named by objectId and all other types by requestId; only one of the
		// two is sent.
		if ("permanent".equals(mFileType)) {
			parameters.add(new BasicNameValuePair("objectId", mObjectId));
		} else {
			parameters.add(new BasicNameValuePair("requestId", mRequestId));
		}
		// This is mFileName as rewritten by getPicture or getFile, not necessarily the name given
		// to the constructor. The saved file's name comes from the response headers instead.
		parameters.add(new BasicNameValuePair("fileName", mFileName));
		parameters.add(new BasicNameValuePair("fileType", mFileType));
		parameters.add(new BasicNameValuePair("isThumbnail", String.valueOf(mIsThumbnail)));
		parameters.add(new BasicNameValuePair("sessionId", mSessionId));
		parameters.add(new BasicNameValuePair("sequence", String.valueOf(mSequence)));

		return parameters;
	}

	/**
	 * 实际http操作内容在这里。
	 */
	private File download() {
		File imageFile = null;
		long timeBegin = System.currentTimeMillis();
		int statusCode = 0;
		String urlPath = getServerUrl();
		try {
			ResponseStream mResponseStream = null;

			setRetryTimes(3);
			mResponseStream = execute(true, urlPath);
			// The handler receives the HTTP status, with what set to 10115, before any null check,
			// so it gets a message even when the download then fails.
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 10115;
				msg.obj = getStatusCode();
				mHandler.sendMessage(msg);
			}

			// A missing stream or missing base response is logged as a failed transfer with the
			// request parameters and returns null.
			if (mResponseStream == null) {
				LogX.customData4FileTransfer(XmppAccountManager.getAccount()
						.getUid(), false, timeBegin,
						System.currentTimeMillis(), urlPath, getStatusCode(),
						String.format("Request: %s\n\nResponse: %s",
								getParameters(), null));
				return null;
			} else if (mResponseStream.getBaseResponse() == null) {
				LogX.customData4FileTransfer(XmppAccountManager.getAccount()
						.getUid(), false, timeBegin,
						System.currentTimeMillis(), urlPath, getStatusCode(),
						String.format("Request: %s\n\nResponse: %s",
								getParameters(), null));
				return null;
			} else {
				// An expired passport ends the session through GlobalTool.logout and returns null
				// without saving anything.
				if (HttpTemplate
						.getPassportLoginFlag(mResponseStream.getBaseResponse())) {
					GlobalTool.logout("passport_expired");
					LogX.d(TAG, "passport expired");
					return null;
				}
			}
			statusCode = mResponseStream.getStatusCode();
			if (200 == statusCode) {

				HttpResponse baseResponse = mResponseStream.getBaseResponse();
				Header encodedName = baseResponse
						.getFirstHeader("Content-Disposition");
				Header contentType = baseResponse
						.getFirstHeader("Content-Type");

				File filesDir = FileHttpMessageConverter.getFilesDir(SnApp
						.getAppContext());
				// The name derived from Content-Disposition and Content-Type supplies only the
				// extension. If it yields "report.pdf" at millisecond 12345, the file is saved as
				// "12345.pdf", after passing through generateFilename.
				String filename = FileHttpMessageConverter.getFilename(
						encodedName.getValue(), contentType.getValue(),
						filesDir);
				filename = String.valueOf(System.currentTimeMillis()) + "."
						+ FileHttpMessageConverter.getFileExtension(filename);
				filename = FileHttpMessageConverter
						.generateFilename(filesDir, filename);
				LogX.d(TAG, "Saving file to >" + filename + "<");
				InputStream bis = new BufferedInputStream(
						mResponseStream.getBaseStream(), 16384);
				LogX.d(TAG, "Saving filesDir=" + filesDir + "bis=" + bis);
				imageFile = FileHttpMessageConverter.saveToFile(filesDir,
						filename, bis, null, mProgressCallback,
						mResponseStream.getContentLength());

				if (imageFile == null) {
					LogX.customData4FileTransfer(XmppAccountManager
							.getAccount().getUid(), false, timeBegin,
							System.currentTimeMillis(), urlPath, statusCode,
							String.format("Request: %s\n\nResponse: %s",
									getParameters(), filename));
				} else {
					LogX.d(TAG,
							"Image saved to >>" + imageFile.getAbsolutePath()
									+ "<<");
				}
			} else {
				LogX.customData4FileTransfer(XmppAccountManager
						.getAccount().getUid(), false, timeBegin,
						System.currentTimeMillis(), urlPath, statusCode,
						String.format("Request: %s\n\nResponse: %s",
								getParameters(), null));
				return null;
			}
		} catch (Exception e) {
			// Any exception is logged with its stack text and leaves imageFile null. release in
			// finally runs on every path, including the early returns above.
			LogX.customData4FileTransfer(
					XmppAccountManager.getAccount().getUid(), false, timeBegin,
					System.currentTimeMillis(), urlPath, statusCode,
					String.format("Request: %s\n\nResponse: %s",
							getParameters(), LogX.throwableToPrintString(e)));

		} finally {
			release();
		}
		return imageFile;
	}

	/**
	 * Gets the image file from file related data
	 */
	public File getPicture(boolean isThumbnail, boolean isUserPhoto, DownloadManager.PictureSize picSize) {
		mIsThumbnail = isThumbnail;

		// strip the extension from the request id
		int idx = mRequestId.indexOf('.');
		// Strips the extension, so "abc.jpg" becomes "abc". An id that starts with a dot, where
		// idx is 0, is kept whole.
		if (idx > 0) {
			mRequestId = mRequestId.substring(0, idx);
		}
		LogX.d(TAG, "downloadFileFromSAL ==1: " + mRequestId);

		// rename the filename for thumbnail now!
		if (mIsThumbnail) {
			String ext = FileHttpMessageConverter.getFileExtension(mFileName);
			// With ext "jpg" at millisecond 12345, this yields
			// "THUMB800x600_12345.jpg.800x600_100.jpg". The prefix only marks the 800x600 case and
			// is cut off again below, leaving "12345.jpg.800x600_100.jpg" to send.
			if (picSize == DownloadManager.PictureSize.THUM800X600) {
				mFileName = "THUMB800x600_"
						+ String.valueOf(System.currentTimeMillis()) + "."
						+ ext;
				mFileName = mFileName + ".800x600_100." + ext;
			} else if (picSize == DownloadManager.PictureSize.THUM120X120) {
				mFileName = String.valueOf(System.currentTimeMillis()) + "."
						+ ext;
				mFileName = mFileName + ".120x120_100." + ext;

			}

		}
		boolean is800x600 = (null != mFileName && mFileName
				.startsWith("THUMB800x600_"));
		if (is800x600) {
			mFileName = mFileName.substring("THUMB800x600_".length());
		}

		File fCached = null;
		// for user photos, check the local cache.
		if (isUserPhoto) {
			// The cache key adds _thumb and _800x600 as they apply, so "abc" maps to "abc",
			// "abc_thumb" or "abc_thumb_800x600". Only user photos look it up.
			fCached = SnCloudDiskCache2Local
					.getLocalCachedFile(mRequestId
							+ ((mIsThumbnail) ? "_thumb" : "")
							+ ((is800x600) ? "_800x600" : ""));
		}

		if (null != fCached) {
			LogX.d(TAG, "using cached fileId: " + mRequestId);
			return fCached;
		} else {
			File imageFile = getFile();
			// An 800x600 thumbnail gets THUMB800x600_ inserted before its last path segment, so
			// /d/12345.jpg becomes /d/THUMB800x600_12345.jpg. If the rename fails, the original
			// file is kept.
			if (null != imageFile && is800x600) {
				String imagePath = imageFile.getPath();
				int separatorIndex = imagePath.lastIndexOf('/');
				String thumbPath = imagePath.substring(0,
						separatorIndex + 1)
						+ "THUMB800x600_"
						+ imagePath.substring(separatorIndex + 1);
				File renamedFile = new File(thumbPath);
				if (imageFile.renameTo(renamedFile)) {
					imageFile = renamedFile;
				}
			}
			// Only user photos that downloaded successfully are stored in the cache, under the
			// same key used for the lookup.
			if (isUserPhoto && null != imageFile) {
				SnCloudDiskCache2Local
						.setLocalCachedFile(mRequestId
								+ ((mIsThumbnail) ? "_thumb" : "")
								+ ((is800x600) ? "_800x600" : ""),
								imageFile);
			}
			fCached = imageFile;
			return fCached;
		}
	}

	/**
	 * Gets the image file from file related data
	 */
	public File getFile() {
		File imageFile = null;

		// Ids that start with http or contain /mnt/ stop here with null and no request.
		if (!isValidUrl()) {
			return imageFile; // return null
		}

		// Thumbnails keep the name built by getPicture. Other files are renamed to the current
		// time plus the old extension, so "photo.png" becomes "12345.png".
		if (!mIsThumbnail) {
			mFileName = String.valueOf(System.currentTimeMillis()) + "."
					+ FileHttpMessageConverter.getFileExtension(mFileName);
		}
		imageFile = download();
		if (imageFile == null) {
			LogX.w(TAG, "doImageRestGet, imageFile is null (returned)");
			imageFile = null;
		}

		return imageFile;
	}

	/**
	 * @return whether the request id is a normal one (not a url or local path)
	 */
	private boolean isValidUrl() {
		// Checks only mRequestId, even for permanent files that send objectId instead.
		return !(mRequestId.startsWith("http") || mRequestId.contains("/mnt/"));
	}
}
