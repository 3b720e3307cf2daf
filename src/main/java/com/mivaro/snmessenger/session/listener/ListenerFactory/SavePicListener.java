/*
 * Copies an image message's file into the image save folder and toasts the result. The source is
 * the image's file id, or the first entry of the message's local upload path list when there is
 * one, resolved to a file by PictureDisplayer.scanPicture; in edit mode an unresolved path is used
 * as a file directly. The target name is the image's file name with an extension added when
 * missing, cut to its last path element, and checked to lie inside the save folder before the copy
 * and media scan.
 */
package com.mivaro.snmessenger.session.listener.ListenerFactory;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.mivaro.imengine.entity.tcp.ext.ImageMessageJex;
import com.mivaro.imengine.http.util.DownloaderConstant;
import com.mivaro.imengine.model.MessageBean;
import com.mivaro.imengine.util.CommonUtils;
import com.mivaro.imengine.util.LogX;
import com.mivaro.logic.util.IoUtils;
import com.mivaro.snmessenger.R;
import com.mivaro.snmessenger.SnApp;
import com.mivaro.snmessenger.downloader.PictureDisplayer;
import com.mivaro.snmessenger.entity.SessionItemEntity;
import com.mivaro.snmessenger.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 保存图片点击监听
 */
public class SavePicListener implements OnClickListener {

	private static final String TAG = SavePicListener.class.getSimpleName();
	private SessionItemEntity mEntity;
	/**
	 * When true, a path that scanPicture can't resolve is still tried as a plain file path.
	 */
	private boolean mEditFlag = false;

	public SavePicListener(SessionItemEntity entity) {
		this(entity, false);
	}

	public SavePicListener(SessionItemEntity entity, boolean editFlag) {
        mEntity = entity;
        mEditFlag = editFlag;
	}

	@Override
	public void onClick(View v) {
		boolean saveSuccess = false;
		MessageBean msg = mEntity.getMessage();
		ImageMessageJex imageJex = (ImageMessageJex) mEntity.getMessageJex();
		// Only types 3 and 4 are handled; others return with no toast.
		if (imageJex.getMessageType() != 3
				&& imageJex.getMessageType() != 4) {
			return;
		}
		String sourcePath = imageJex.getFileId();
		// 获取真实文件
		String realURL = msg.getLocalUploadPath();
		if (!TextUtils.isEmpty(realURL)) {
			ArrayList<String> imageUrls = CommonUtils.getStringArrayListByListString(realURL);
			// The local upload path is parsed as a list, and a non-empty first entry overrides the
			// file id.
			if (imageUrls != null && !imageUrls.isEmpty() && !TextUtils.isEmpty(imageUrls.get(0))) {
				sourcePath = imageUrls.get(0);
			}
		}
		if (!TextUtils.isEmpty(sourcePath)) {
			File sourceFile = PictureDisplayer.scanPicture(sourcePath,
					DownloaderConstant.PictureSize.ORGINAL, msg.getMsgType() == 4);
			if (sourceFile == null && mEditFlag) {
				sourceFile = new File(sourcePath);
			}
			// 保存的文件路径
			File tmpFilePath = new File(FileUtil.IMAGE_SAVE_PATH);
			if (!tmpFilePath.exists()) {
				try {
                    tmpFilePath.mkdirs();
				} catch (Exception e) {
				    LogX.e(TAG, e);
				}
			}
			// 保存的文件名称，无扩展名时按源文件或消息类型补全
			String imageName = imageJex.getFileName();
			// Example: file name "photo" with source "/a/b.png" becomes "photo.png". If the source
			// has no extension either, type 4 gets "gif" and other types get "jpg".
			if (TextUtils.isEmpty(IoUtils.getFileExtension(imageName))) {
				String fileExt = IoUtils.getFileExtension(sourcePath);
				if(TextUtils.isEmpty(fileExt)) {
					if(msg.getMsgType() == 4) {
						fileExt = "gif";
					} else {
						fileExt = "jpg";
					}
				}
				imageName = imageName + "." + fileExt;
			}
			// Keeps only the last name element, so a name such as "../x.jpg" becomes "x.jpg".
			imageName = new File(imageName).getName();
			File destFile = new File(FileUtil.IMAGE_SAVE_PATH, imageName);
			try {
				if (isInsideFolder(tmpFilePath, destFile)) {
					saveSuccess = FileUtil.copyFile(sourceFile, destFile);
					FileUtil.scanFileAsync(destFile);
				}
			} catch (Exception e) {
			    LogX.e(TAG, e);
			}
		}

		String messageToast = null;
		// Every case that didn't copy ends in the failure toast: an empty source path, a failed
		// folder check or a caught exception.
		if (saveSuccess) {
			messageToast = SnApp.getAppContext().getString(
					R.string.save_pic_file_ok, FileUtil.IMAGE_SAVE_DIR);
		} else {
			messageToast = SnApp.getAppContext().getString(R.string.save_pic_file_fail);
		}
		Toast.makeText(SnApp.getAppContext(), messageToast, Toast.LENGTH_LONG).show();

	}

	/**
	 * Compares canonical paths after adding a trailing separator to the folder, so "/s/Pics/a.jpg"
	 * is inside "/s/Pics" but "/s/PicsOld/a.jpg" is not. An IOException gives false.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String basePath = folder.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		} catch (IOException e) {
			LogX.e(TAG, e);
			return false;
		}
	}

}
