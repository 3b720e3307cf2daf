/*
 * Lists files from the cloud disk in one of three modes chosen by the constructor: by file type,
 * by folder, or by search text within a folder. The mode picks both the URL and the extra
 * parameters, which are added to userId, pageIndex and pageSize. getDownloadCloudFiles posts, and
 * only for HTTP status 200 with a data object does it parse the files array and the total count.
 * getFileCount reads that count afterwards.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;
import com.mivaro.snmessenger.iq.pan.PanListFileInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFileListFromCloud extends HttpTemplate {
	private final static String TAG = GetFileListFromCloud.class.getSimpleName();
	private final static int DOWNLOAD_TYPE = 1;
	private final static int DOWNLOAD_DIRECTORY = 2;
	private final static int DOWNLOAD_KEY = 3;
	
	/**
	 * Holds one of the DOWNLOAD_ constants. getServerUrl switches on the bare values 1 to 3, which
	 * must stay equal to those constants.
	 */
	private int mMode; //定义哪种列表 1：类型列表， 2：文件夹列表，3： 查找
	/**
	 * 当前要下载的列表的页码
	 */
	private int mPageIndex;
	/**
	 * 每页的条数
	 */
	private int mPageSize;
	private int mType;

	/**
	 * Total from the last call: 0 before a call or after a failure, and -1 when the response has
	 * no count key.
	 */
	private int mCount;
	private String mUserID;
	private String mFolderID;
	//搜索关键字
	private String mKey;
	
	/*
	 * 从云平台获取文件列表（图片，视频，音频，文件）
	 */
	public GetFileListFromCloud(String userID,  String folderID, int index, int size){
		mUserID = userID;
		mFolderID = folderID;
		mPageIndex =index;
		mPageSize = size;
		mMode = DOWNLOAD_DIRECTORY;
	}
	
	public GetFileListFromCloud(String userID, int index, int size, int type){
		mUserID = userID;
		mType = type;
		mPageIndex =index;
		mPageSize = size;
		mMode = DOWNLOAD_TYPE;
	}
	
	/**
	 * Chains to the folder constructor, which first sets directory mode, then switches to search
	 * mode.
	 */
	public GetFileListFromCloud(String userID,  String folderID, int index, int size, String searchKey){
		this(userID, folderID, index, size);
		mKey = searchKey;
		mMode = DOWNLOAD_KEY;
	}
	
	@Override
	public String getServerUrl() {
		String url = null;
		switch(mMode){
		case 1:
			url = ServerInterface.GET_FILE_LIST_BY_TYPE;
			break;
		case 2:
			url = ServerInterface.GET_FILE_LIST;
			break;
		case 3:
			url = ServerInterface.SEARCH_CLOUD_FILE;
			break;
		}
		
		return url;
	}
	


	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		if (!TextUtils.isEmpty(mUserID))
			postParameters.add(new BasicNameValuePair("userId", mUserID));
		postParameters.add(new BasicNameValuePair("pageIndex", String.valueOf(mPageIndex)));
		postParameters.add(new BasicNameValuePair("pageSize", String.valueOf(mPageSize)));
			
		switch(mMode){
		case DOWNLOAD_DIRECTORY:
			if (!TextUtils.isEmpty(mFolderID)) 
				postParameters.add(new BasicNameValuePair("folderId", mFolderID));
			break;
		case DOWNLOAD_TYPE:
			postParameters.add(new BasicNameValuePair("type", String.valueOf(mType)));
			break;
		case DOWNLOAD_KEY:
			if (!TextUtils.isEmpty(mKey)) 
				postParameters.add(new BasicNameValuePair("searchText", mKey));
			if (!TextUtils.isEmpty(mFolderID))
				postParameters.add(new BasicNameValuePair("folderId", mFolderID));
			break;
			
		}
		return postParameters;
	}

	
	
	/**
	 * 获取云平台中不同类型的文件列表
	 */
	public List<PanListFileInfo> getDownloadCloudFiles(){
		// Reset first so a failed call does not leave the previous count behind.
		mCount = 0;
		try {
			String result = executeHttpPost(getServerUrl());
			//判断返回结果：200请求成功；
			int code = getStatusCode();
			if (code == 200) {
				JSONObject data = getData(result);
				if(data !=null){
					mCount = parseCount(data);
					return parseResult(data);
				}
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		
		return null;
	}
	
	private List<PanListFileInfo> parseResult(JSONObject data) throws JSONException {
		List<PanListFileInfo> list = new ArrayList<PanListFileInfo>();
		if (data.has("files")) {
			JSONArray jArray = data.getJSONArray("files"); 
			// getJSONObject throws if an entry is not an object, which ends the whole call with
			// null through the catch in getDownloadCloudFiles.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject temp = jArray.getJSONObject(i);
				list.add(parseItem(temp));
			}
		}
		return list;
	}

	private PanListFileInfo parseItem(JSONObject data) throws JSONException {
		PanListFileInfo item = new PanListFileInfo();
		
		// The id is read as an int and turned into text, so a missing or non-numeric id becomes
		// "-1". Other missing strings become null and missing ints become -1.
		item.setId(String.valueOf(data.optInt("id", -1)));
		item.setName(data.optString("name", null));
		item.setFolder(data.optBoolean("isFolder", false));
		item.setSize(data.optString("size", null));
		item.setUpdateTime(data.optString("updateTime", null));
		item.setPathName(data.optString("pathName", null));
		item.setParentId(data.optInt("parentId", -1));
        item.setLogoUrl(data.optString("logoUrl", null));
        item.setFileType(data.optInt("fileType", -1));
        item.setThumbnailUrl(data.optString("thumbnailUrl", null));
        item.setExtendName(data.optString("extendName", null));

		return item;
	}


	private int parseCount(JSONObject data) throws JSONException {
		int count = -1;
		if (data.has("count")) {
				count = data.getInt("count");
		}
		return count;
	}
	
	public int getFileCount(){
		return mCount;
	}

}
