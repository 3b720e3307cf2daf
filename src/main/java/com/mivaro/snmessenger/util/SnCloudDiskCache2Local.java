package com.mivaro.snmessenger.util;

import com.mivaro.imengine.model.FileDownloadBean;
import com.mivaro.logic.db.manager.utils.FileDownloadUtils;

import java.io.File;

public class SnCloudDiskCache2Local {
	/**
	 * Returns null when no download record exists; the returned File is not checked for existence.
	 */
	public static File getLocalCachedFile(String fanfanFileId) {
		FileDownloadBean fileBean = FileDownloadUtils.getDownloadFile(fanfanFileId);
		if(fileBean == null) {
			return null;
		} else {
			return new File(fileBean.getLocalPath());
		}
	}
	
	/**
	 * Name, size and absolute path are read from the file at call time, so the record reflects the
	 * file as it is now.
	 */
	public static void setLocalCachedFile(String fanfanFileId,File file) {
		FileDownloadBean fileBean = new FileDownloadBean();
		fileBean.setFileId(fanfanFileId);
		fileBean.setFileName(file.getName());
		fileBean.setFileSize(file.length());
		fileBean.setLocalPath(file.getAbsolutePath());
		
		FileDownloadUtils.addOrUpdateFileDownloadBean(fileBean);
	}
}
