/*
 * Turns either content shared in from another app or messages forwarded inside the app into lists
 * of MessageBeans, and posts them to the main-thread handler as message 590. For ACTION_SEND or
 * ACTION_SEND_MULTIPLE it reads EXTRA_STREAM URIs or EXTRA_TEXT. It resolves each URI to a file
 * path, copying content URIs into FileUtil.SYSTEM_FILE_PATH when no direct path is available, and
 * enforces count and size limits. Any other action is treated as an in-app forward whose bundle
 * under EXTRA_FWD_MSG already holds message beans. Shared files become image or offline-file
 * messages in the attachment list, text is split into text messages, and the shared files' total
 * byte count goes out in arg1. Failures end with empty messages 585 or 587 to 589.
 */
package com.mivaro.snmessenger.businessunit;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.mivaro.imengine.entity.http.ServerFileInfo;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.EventUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.sender.MessageFactory;
import com.mivaro.logic.session.SessionTool;
import com.mivaro.logic.threadpool.BusinessRunnable;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.filemanager.IconGetter;
import com.mivaro.snmessenger.filemanager.LocalFileInfo;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 转发消息,支持多文件,多消息<br>
 * 
 */
public class ForwardMessageRunnable extends BusinessRunnable {
	private static String TAG = ForwardMessageRunnable.class.getSimpleName();

	/**
	 * 
	 * Description: 转发失败异常，携带错误码<br>
	 * 
	 */
	public class ForwardException extends Exception {
		/**
		 * In run, code 1 maps to message 588, while code 2 and any unknown code map to 589.
		 */
		public static final int ERROR_CODE_OVER_COPY_SIZE_LIMIT = 1;
		public static final int ERROR_CODE_GET_FILE_FAIL = 2;
		private int mErrorCode;

		public ForwardException(int errorCode) {
			mErrorCode = errorCode;
		}

		public int getErrorCode() {
			return mErrorCode;
		}
	}

	/**
	 * 主线程Handler
	 */
	private Handler mHandler;

	/**
	 * 创建Activty的Intent
	 */
	private Intent mIntent;

	/**
	 * 外部应用分享的文件的总大小
	 */
	private int mTotalFileLength = 0;

	/**
	 * 最多接受的文件
	 */
	private static final int SEND_MULTIPLE_MAX_COUNT = 9;

	/**
	 * The intent is read only when run executes; run calls getAction on it first, so it must not
	 * be null.
	 */
	public ForwardMessageRunnable(Handler handler, Intent intent) {
		super();
		mHandler = handler;
		mIntent = intent;
	}

	/**
	 * 
	 * 将分享的文件转为消息，图片生成图片消息，其余生成离线文件消息<br>
	 * 
	 * @param outFilePaths
	 *            分享的文件
	 * @return MessageBean集合
	 * 
	 */
	private ArrayList<MessageBean> createShareFileMessage(ArrayList<String> outFilePaths) {
		// run only calls this with a non-empty list, so in practice a list is always returned,
		// though it may be empty.
		if (outFilePaths == null || outFilePaths.isEmpty()) {
			return null;
		}

		ArrayList<MessageBean> beans = new ArrayList<MessageBean>();
		ArrayList<LocalFileInfo> filesBeans = new ArrayList<LocalFileInfo>();
		// Photos become messages immediately, in input order. Other files are collected and
		// converted together after the loop, so in the result all image messages come before all
		// file messages. For example, [a.pdf, b.jpg] gives [image b.jpg, file a.pdf].
		for (String path : outFilePaths) {

			LocalFileInfo fileInfo = new LocalFileInfo(path);
			if (IconGetter.isPhoto(fileInfo.type)) {
				MessageBean imageMessageBean = createShareImage(path);
				if (imageMessageBean != null) {
					beans.add(imageMessageBean);
				}
			} else {
				filesBeans.add(fileInfo);
			}
		}
		if (!filesBeans.isEmpty()) {
			List<MessageBean> offlineBeans = createShareOfflineFileMessages(filesBeans);
			if (offlineBeans != null && !offlineBeans.isEmpty()) {
				beans.addAll(offlineBeans);
			}
		}
		return beans;
	}

	/**
	 * 
	 * 创建分享图片的MessageBean<br>
	 * 输入图片地址，得到图片的MessageBean<br>
	 * 
	 * @param outPicturePath
	 *            分享的图片地址
	 * @return 图片MessageBean
	 * 
	 */
	private MessageBean createShareImage(String outPicturePath) {

		if (TextUtils.isEmpty(outPicturePath)) {
			return null;
		}
		File imageFile = new File(outPicturePath);
		// File.length returns 0 for a missing file; run has already checked that each path exists
		// before this is reached.
		long imageSize = imageFile.length();
		// This counter is shared with createShareOfflineFileMessages, and run copies it into arg1
		// after both have added to it.
		mTotalFileLength += imageSize;
		return MessageFactory.createImageMessage(outPicturePath, imageSize);
	}

	/**
	 * 
	 * 创建离线文件<br>
	 * 
	 * @param filesBeans
	 * 
	 */
	private ArrayList<MessageBean> createShareOfflineFileMessages(ArrayList<?> filesBeans) {
		if (filesBeans == null || filesBeans.isEmpty()) {
			return null;
		}
		ArrayList<ServerFileInfo> serverFileInfos = new ArrayList<ServerFileInfo>();
		for (int index = 0; index < filesBeans.size(); index++) {
			// The cast holds because the only caller passes a list of LocalFileInfo.
			LocalFileInfo info = (LocalFileInfo) filesBeans.get(index);
			String path = info.path;
			File outFile = new File(path);
			// Missing and zero-length files are dropped without error, so the result can be
			// shorter than the input and may be empty.
			if (outFile.exists()) {
				String name = outFile.getName();
				long size = outFile.length();
				if (size > 0) {
					ServerFileInfo serverFileInfo = new ServerFileInfo();
					serverFileInfo.setName(name);
					serverFileInfo.setSize(size);
					// No request id is set; the message refers to the file through its local path
					// instead.
					serverFileInfo.setRequestId(null);
					serverFileInfo.setPath(path);
					serverFileInfos.add(serverFileInfo);
					mTotalFileLength += size;
				}
			}
		}
		ArrayList<MessageBean> beans = new ArrayList<MessageBean>();
		if (!serverFileInfos.isEmpty()) {
			for (ServerFileInfo serverFileInfo : serverFileInfos) {
				MessageBean messageBean = MessageFactory.createOfflineFileMessage(serverFileInfo, false);
				beans.add(messageBean);
			}
		}
		return beans;
	}

	/**
	 * 
	 * 创建文本消息<br>
	 * 
	 * @param firstEditContent
	 *            文本
	 * @return MessageBean集合
	 * 
	 */
	private ArrayList<MessageBean> createTextMessage(String firstEditContent) {
		ArrayList<MessageBean> beans = new ArrayList<MessageBean>();
		// splitMessage returns a list of beans for the text, which is copied into a fresh list.
		ArrayList<MessageBean> messageBeans = SessionTool.splitMessage(firstEditContent);
		beans.addAll(messageBeans);
		return beans;
	}

	/**
	 * 
	 * 将分享过来的uri转为实际地址<br>
	 * 
	 * @param outUris
	 *            分享过来的uri列表
	 * @return 实际地址列表
	 * @throws ForwardException
	 * 
	 */
	private ArrayList<String> getRealPathFromURI(ArrayList<Uri> outUris) throws ForwardException {
		if (outUris == null || outUris.isEmpty()) {
			return null;
		}
		ArrayList<String> paths = new ArrayList<String>();
		for (Uri uri : outUris) {
			// A URI that resolves to a direct path is used as is. Only otherwise is a copy
			// attempted, and that copy can throw and abort the whole batch.
			String path = FileUtil.getPathFromUri(uri);
			if (TextUtils.isEmpty(path)) {
				path = getPathByCopyFile(SnApp.getAppContext(), uri, mHandler);
			}
			// A URI that yields no path is skipped; for example, a non-content scheme makes
			// getPathByCopyFile return null.
			if (!TextUtils.isEmpty(path)) {
				paths.add(path);
			}
		}
		return paths;
	}
	
	
	/**
	 * 将外部文件拷贝进系统文件目录<br>
	 * 
	 * @param context
	 *            上下文
	 * @param dataFileUri
	 *            uri文件系统的文件资源
	 * @param mHandler
	 *            主线程Handler
	 * @return 被拷贝文件的路径
	 * @throws ForwardException
	 * 
	 */
	@SuppressLint("NewApi")
	public String getPathByCopyFile(final Context context, Uri dataFileUri, Handler mHandler) throws ForwardException{
		// The handler parameter shadows the field and is only checked for null here.
		if (context == null || dataFileUri == null || mHandler == null) {
			return null;
		}

		String scheme = dataFileUri.getScheme();
		if (!ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(scheme)) {
			return null;
		}
		Cursor cursor = null;
		String fileName = "";
		int size = 0;
		try {
			// Query the file to get its name and size.
			cursor = context.getContentResolver().query(dataFileUri, null, null, null, null);

			// Only the first row is read. If the query fails or finds nothing, the name stays ""
			// and the size stays 0, which leads to ERROR_CODE_GET_FILE_FAIL below.
			if (cursor != null && cursor.moveToFirst()) {
				fileName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
				size = cursor.getInt(cursor.getColumnIndex(OpenableColumns.SIZE));
			}
		} catch (SecurityException e) {
			LogX.e(TAG, e);
		} catch (IllegalArgumentException e) {
			LogX.e(TAG, e);
		} catch (UnsupportedOperationException e) {
			LogX.e(TAG, e);
		} catch (NullPointerException e) {
			LogX.e(TAG, e);
		} catch (SQLException e) {
			LogX.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		if (fileName != null) {
			// Keeps only the last path segment of the display name and rejects "." and "..", so
			// the copy lands directly in the system file directory; for example, "dir/a.txt"
			// becomes "a.txt".
			fileName = new File(fileName).getName();
			if (".".equals(fileName) || "..".equals(fileName)) {
				fileName = "";
			}
		}

		// A later file with the same display name gets the same destination path.
		String dstPath = FileUtil.SYSTEM_FILE_PATH + File.separator + fileName;
		// 200MB
		if (size > 209715200L) {
			throw new ForwardException(ForwardException.ERROR_CODE_OVER_COPY_SIZE_LIMIT);
		}
		// A reported size of 0 counts as failure. Because || short-circuits, the copy runs only
		// after both the size and the name have passed.
		if (size == 0 || TextUtils.isEmpty(fileName) || !FileUtil.copyFile(dataFileUri, dstPath)) {
			throw new ForwardException(ForwardException.ERROR_CODE_GET_FILE_FAIL);
		}

		return dstPath;
	}

	@Override
	public void run() {
		String action = mIntent.getAction();
		ArrayList<String> outFilePaths = null;
		String outText = null;
		Bundle outData = new Bundle();
		boolean isOut = false;

		// Only the two sharing actions are treated as outside content; every other action goes to
		// the in-app forward branch.
		if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
			Bundle bundle = mIntent.getExtras();
			ArrayList<Uri> uriList = new ArrayList<Uri>();
			// EXTRA_STREAM takes precedence over EXTRA_TEXT, so a share carrying both forwards
			// only the files.
			if (bundle.containsKey(Intent.EXTRA_STREAM)) {
				if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
					uriList = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
				} else {
					Uri outUri = (Uri) bundle.getParcelable(Intent.EXTRA_STREAM);
					uriList.add(outUri);
				}
				if (uriList == null || uriList.isEmpty()) {
					mHandler.sendEmptyMessage(585);
					return;
				}
				// The count limit is checked before any path is resolved or copied, so 10 URIs
				// give 587 without touching any file.
				if (uriList.size() > SEND_MULTIPLE_MAX_COUNT) {
					mHandler.sendEmptyMessage(587);
					return;
				}
				try {
					outFilePaths = getRealPathFromURI(uriList);
				} catch (ForwardException e) {
					switch (e.getErrorCode()) {
					case ForwardException.ERROR_CODE_OVER_COPY_SIZE_LIMIT:
						mHandler.sendEmptyMessage(588);
						return;
					case ForwardException.ERROR_CODE_GET_FILE_FAIL:
					default:
						mHandler.sendEmptyMessage(589);
						return;
					}
				}
			} else if (bundle.containsKey(Intent.EXTRA_TEXT)) {
				outText = bundle.getString(Intent.EXTRA_TEXT);
			} else {
				mHandler.sendEmptyMessage(585);
				return;
			}

			// Every resolved path is checked again on disk. The 200 MB limit also applies to files
			// reached by a direct path, whose size getPathByCopyFile never saw.
			if (outFilePaths != null && !outFilePaths.isEmpty()) {
				for (String filePath : outFilePaths) {
					File file = new File(filePath);
					if (!file.exists()) {
						mHandler.sendEmptyMessage(589);
						return;
					}
					// 200MB
					if (file.length() > 209715200L) {
						mHandler.sendEmptyMessage(588);
						return;
					}
				}
				outData.putStringArrayList(EventUtils.EXTRA_OUT_SHARE_FILE_PATHS, outFilePaths);
				isOut = true;
			}

			if (!TextUtils.isEmpty(outText)) {
				outData.putString(EventUtils.EXTRA_OUT_SHARE_TEXT, outText);
				isOut = true;
			}

			// Reached when every URI was skipped or the shared text was empty.
			if (!isOut) {
				mHandler.sendEmptyMessage(585);
				return;
			}
		} else {
			isOut = false;
			// The in-app branch takes its bundle from EXTRA_FWD_MSG, replacing the empty one built
			// above.
			outData = mIntent.getBundleExtra(EventUtils.EXTRA_FWD_MSG);
		}

		ArrayList<MessageBean> beans = new ArrayList<MessageBean>();
		ArrayList<MessageBean> attachmentMsgBeans = new ArrayList<MessageBean>();
		Message msg = new Message();
		if (isOut) {// 外部应用分享过来的
			ArrayList<String> filePaths = outData.getStringArrayList(EventUtils.EXTRA_OUT_SHARE_FILE_PATHS);
			String text = outData.getString(EventUtils.EXTRA_OUT_SHARE_TEXT);
			// Files win over text, matching the earlier choice, and arg1 is set only on this path.
			if (filePaths != null) {
				ArrayList<MessageBean> files = createShareFileMessage(filePaths);
				attachmentMsgBeans = files;
				msg.arg1 = mTotalFileLength;
			} else if (text != null && !TextUtils.isEmpty(text.trim())) {
				ArrayList<MessageBean> messageBeans = createTextMessage(text);
				beans = messageBeans;
			} else {
				mHandler.sendEmptyMessage(585);
				return;
			}

		} else {
			// A list under EXTRA_MSG_BEANS is preferred over a single bean under EXTRA_MSG_BEAN;
			// the attachment keys below follow the same rule.
			if (outData.containsKey(EventUtils.EXTRA_MSG_BEANS)) {
				ArrayList<MessageBean> messageBeans = outData.getParcelableArrayList(EventUtils.EXTRA_MSG_BEANS);
				if (messageBeans != null) {
					beans.addAll(messageBeans);
				}
			} else if (outData.containsKey(EventUtils.EXTRA_MSG_BEAN)) {
				MessageBean bean = outData.getParcelable(EventUtils.EXTRA_MSG_BEAN);
				if (bean != null) {
					beans.add(bean);
				}
			}

			if (outData.containsKey(EventUtils.EXTRA_ATTACHMENT_MSG_BEANS)) {
				ArrayList<MessageBean> messageBeans = outData.getParcelableArrayList(EventUtils.EXTRA_ATTACHMENT_MSG_BEANS);
				if (messageBeans != null) {
					attachmentMsgBeans.addAll(messageBeans);
				}
			} else if (outData.containsKey(EventUtils.EXTRA_ATTACHMENT_MSG_BEAN)) {
				MessageBean bean = outData.getParcelable(EventUtils.EXTRA_ATTACHMENT_MSG_BEAN);
				if (bean != null) {
					attachmentMsgBeans.add(bean);
				}
			}

			// 585 is sent only when both lists are empty; either list alone is enough to forward.
			if (beans.isEmpty() && attachmentMsgBeans.isEmpty()) {
				mHandler.sendEmptyMessage(585);
				return;
			}
		}
		// Both lists go into the result bundle, one of them possibly empty, and arg1 stays 0
		// unless shared files were converted.
		msg.what = 590;
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList(EventUtils.EXTRA_MSG_BEANS, beans);
		bundle.putParcelableArrayList(EventUtils.EXTRA_ATTACHMENT_MSG_BEANS, attachmentMsgBeans);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}
}
