/*
 * Builds one of three POST requests to the file storage service, and the constructor used decides
 * which: saving an offline file, saving a cloud file, or deleting stored files. Each constructor
 * fills its own subset of fields and fixes mType. getServerUrl and setParameters both switch on
 * mType to pick the endpoint and the form fields. getSaveCloudFile sends the request through the
 * inherited executeHttpPost. It reports success only when the HTTP status is 200 and parseResult
 * finds a response code of 0.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 将文件保存到网盘，或删除网盘文件
 */
public class SaveFileToCloud extends HttpTemplate{

	private static final String TAG = SaveFileToCloud.class.getSimpleName();
	
	/**
	 * 离线文件转存参数：用户ID、文件名、requestId
	 */
	private String mUserID;   
	private String mFileName; 
	private String mRequestID;
	
	/**
	 * 云文件ID
	 */
	private String mFileID;
	
	/**
	 * 指定文件夹ID
	 */
	private String mFolderID;
	
	/**
	 * 待删除的文件ID，以逗号分隔
	 */
	private String mFileIDs;
	
	/**
	 * Holds one of the three constants below and picks both the endpoint and the parameter set. A
	 * constructor sets it once; getServerUrl and setParameters read it.
	 */
	private int mType;
	
	/**
	 * 离线文件转存网盘
	 */
	private static final int DOUYA_FILE = 1; 
	
	/**
	 * 云文件转存网盘
	 */
	private static final int CLOUD_FILE = 2; 
	
	/**
	 * 删除网盘文件
	 */
	private static final int DELETE_FILE = 3; 
	
	
	/**
	 * 云文件转存网盘（传用户ID、文件ID、文件夹ID）
	 */
	public SaveFileToCloud(String userID, String fileID, String folderID) {
		mUserID = userID;
		mFileID = fileID;
		mFolderID = folderID;
		mType=CLOUD_FILE;
	}
	
	/**
	 * 离线文件转存网盘（传用户ID、文件名、requestId、folderId）
	 */
	public SaveFileToCloud(String userID, String fileName, String requestId, String folderID) {
		mUserID = userID;
		mFileName = fileName;
		mRequestID = requestId;
		mFolderID = folderID;
		mType=DOUYA_FILE;
	}
	
	//删除网盘文件
	public SaveFileToCloud(String userID,List<String> fileIDs) {
		mUserID=userID;
		// A null or empty list leaves mFileIDs null, so no csvFileIds parameter is sent.
		if(fileIDs!=null&&fileIDs.size()>0){
			StringBuilder temp=new StringBuilder();
			// Every id except the last gets a trailing comma, and the last one is appended alone
			// after the loop. For ids a, b, c this gives "a,b,c".
			for(int i=0;i<fileIDs.size();i++){
				if(i!=fileIDs.size()-1)
					temp.append(fileIDs.get(i)).append(',');
			}
			temp.append(fileIDs.get(fileIDs.size()-1));
			mFileIDs=temp.toString();
		}
		mType = DELETE_FILE;
	}
	
	@Override
	public String getServerUrl() {
		String url = null;
		// Every constructor assigns one of the three constants, so one case matches; otherwise url
		// would stay null.
		switch(mType){
		
		case DOUYA_FILE:   
			url = ServerInterface.SAVE_OFFLINE_FILE_TO_PAN;
			break;
			
		case CLOUD_FILE:  
			url = ServerInterface.SAVE_CLOUD_FILE_TO_PAN;
			break;
			
		case DELETE_FILE:
			url = ServerInterface.DELETE_PAN_FILE;
			break;
		}
		return url;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		switch(mType){
		case DOUYA_FILE:
			// Blank or null values are skipped rather than sent as empty fields.
			if (!TextUtils.isEmpty(mUserID))
				nameValuePairs.add(new BasicNameValuePair("userId", mUserID));
			
			if (!TextUtils.isEmpty(mFileName))
				nameValuePairs.add(new BasicNameValuePair("fileName", mFileName));
			
			if (!TextUtils.isEmpty(mRequestID))
				nameValuePairs.add(new BasicNameValuePair("requestId", mRequestID));
			
			if (!TextUtils.isEmpty(mFolderID))
				nameValuePairs.add(new BasicNameValuePair("folderId", mFolderID));
			break;
		case CLOUD_FILE:  
			if (!TextUtils.isEmpty(mUserID))
				nameValuePairs.add(new BasicNameValuePair("userId", mUserID));
			
			if (!TextUtils.isEmpty(mFileID))
				nameValuePairs.add(new BasicNameValuePair("fileId", mFileID));
			
			if (!TextUtils.isEmpty(mFolderID))
				nameValuePairs.add(new BasicNameValuePair("folderId", mFolderID));
		case DELETE_FILE:
			if(!TextUtils.isEmpty(mFileIDs))
				nameValuePairs.add(new BasicNameValuePair("csvFileIds",mFileIDs));
			break;
		default:
			break;
		}
		return nameValuePairs;
	}

	public boolean getSaveCloudFile() {
		boolean isSuccess = false;
		try {
			String result = executeHttpPost(getServerUrl());
			// A non-200 status leaves the result false without parsing the body. Any exception,
			// including a JSONException from parseResult, is logged and also yields false.
			if (getStatusCode() == HttpStatus.SC_OK) {
				isSuccess = parseResult(result);
			}
		} catch (Exception e) {
			LogX.e(TAG,e);
		}
		return isSuccess;
	}
	
	private boolean parseResult(String result) throws JSONException {
		boolean isSuccess = false;
		// The inherited getCode reads the response code, and 0 means success. Any other code is
		// sent to the access-error log with the account uid, URL, HTTP status and log message.
		int code = getCode(result);
		if (code == 0) {
			isSuccess = true;
		}else{
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount().getUid(),   
					getServerUrl(), getStatusCode(), getLogMessage());
		}
		return isSuccess;
	}
	

}
