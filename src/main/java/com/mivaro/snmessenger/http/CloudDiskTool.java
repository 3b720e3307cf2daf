package com.mivaro.snmessenger.http;

import com.mivaro.snmessenger.iq.pan.PanListFileInfo;

import java.util.List;

/**
 * Static entry points for cloud disk calls. Each call builds a new request object and returns its
 * result, so nothing is kept between calls.
 */
public final class CloudDiskTool {

	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private CloudDiskTool(){
		
	}

	/**
	 * 保存文件至网盘
	 * 
	 * @param userId
	 * @param fileName
	 * @param requestId
	 * @param folderId
	 * 
	 * @return
	 */
	public static boolean storeDouyaFile(String userId, String fileName, String requestId, String folderId) {
		SaveFileToCloud store = new SaveFileToCloud(userId, fileName, requestId, folderId);
		return store.getSaveCloudFile();
	}

	/**
	 * 上传云盘方法
	 * 
	 * @param userId
	 * @param fileId
	 * @param folderId
	 * 
	 * @return
	 */
	public static boolean storeFile(String userId, String fileId, String folderId) {
		SaveFileToCloud store = new SaveFileToCloud(userId, fileId, folderId);
		return store.getSaveCloudFile();
	}

	/**
	 * 根据fileid获取下载链接
	 * 
	 * @param userId
	 * @param fileId
	 * 
	 * @return
	 */
	public static String getFileURL(String userId, String fileId) {
		DownloadFromCloud getFileUrl = new DownloadFromCloud(fileId);
		return getFileUrl.getCloudFile();
	}

	/**
	 * 获取云盘文件列表
	 * 
	 * @param userId
	 * @param folderId
	 * @param pageIndex
	 * @param pageSize
	 * 
	 * @return
	 */
	public static List<PanListFileInfo> getFileList(String userId, String folderId, int pageIndex, int pageSize) {
		GetFileListFromCloud getFileList = new GetFileListFromCloud(userId, folderId, pageIndex, pageSize);
		return getFileList.getDownloadCloudFiles();
	}

	/**
	 * 查询文件夹总个数
	 * 
	 * @param userId
	 * @param folderId
	 * 
	 * @return
	 * */
	public static int getCountOfFileList(String userId, String folderId) {
		// Only the count is returned, so page 1 is asked for with a page size of 0.
		GetFileListFromCloud getFileList = new GetFileListFromCloud(userId, folderId, 1, 0);
		return getFileList.getFileCount();
	}

	/**
	 * 获取指定文件类型的列表
	 * 
	 * @param userId
	 * @param pageIndex
	 * @param pageSize
	 * @param type  文件类型
	 * 
	 * @return
	 */
	public static List<PanListFileInfo> getFileListByType(String userId, int pageIndex, int pageSize, int type) {
		GetFileListFromCloud getFileList = new GetFileListFromCloud(userId, pageIndex, pageSize, type);
		return getFileList.getDownloadCloudFiles();
	}

	/**
	 * 查询指定文件类型文件总个数
	 * 
	 * @param type  文件类型
	 * 
	 * @return
	 */
	public static int getCountOfFileListByType(int type) {
		
		// The user id comes from PanAccountConfig, not a parameter. Page 1 with Integer.MAX_VALUE
		// as page size puts every file of this type on one page for the count.
		GetFileListFromCloud getFileList = new GetFileListFromCloud(PanAccountConfig.getUserId(), 1, Integer.MAX_VALUE,
				type);
		
		return getFileList.getFileCount();
	}

	/**
	 * 搜索文件
	 * 
	 * @param userId
	 * @param folderId
	 * @param pageIndex
	 * @param pageSize
	 * @param value
	 * 
	 * @return
	 */
	public static List<PanListFileInfo> searchFile(String userId, String folderId, int pageIndex, int pageSize,
			String value) {
		GetFileListFromCloud getFileList = new GetFileListFromCloud(userId, folderId, pageIndex, pageSize, value);
		return getFileList.getDownloadCloudFiles();
	}

	/**
	 * 查询搜索结果个数
	 * 
	 * @param userId
	 * @param folderId
	 * @param value
	 * 
	 * @return
	 * */
	public static int getCountOfSearchFile(String userId, String folderId, String value) {
		// Same query as searchFile, but with the whole result on page 1, so the count covers every
		// match rather than one page.
		GetFileListFromCloud getFileList = new GetFileListFromCloud(userId, folderId, 1, Integer.MAX_VALUE, value);
		return getFileList.getFileCount();
	}

	/**
	 * 重新获取网盘账号信息
	 */
	public static void resetPanAccountConfig() {
		GetCloudAccountInfo getCloudAccountInfo = new GetCloudAccountInfo();
		getCloudAccountInfo.getAccountInfo();
	}

	/**
	 * 删除文件
	 * 
	 * @param userId
	 * @param fileIds  fileid的列表
	 * 
	 * @return
	 */
	public static List<String> deleteFiles(String userId, List<String> fileIds) {
		DeleteFilesFromCloud deleteFiles = new DeleteFilesFromCloud(fileIds);
		return deleteFiles.getDeleteFilesResult();
	}

}
