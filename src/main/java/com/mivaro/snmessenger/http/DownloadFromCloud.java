/*
 * Asks the cloud service for the download address of one file ID. The constructor stores the ID,
 * setParameters sends it as objectId, and getCloudFile posts to DOWNLOAD_CLOUD_FILE and reads the
 * url field from the response's data object. Any exception, a missing data object or a missing url
 * key ends as null.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFromCloud extends HttpTemplate {
	private final static String TAG = DownloadFromCloud.class.getSimpleName();
	private final static String URL = "url";
	
	private String mFileID;
	
	/*
	 * 从云平台获取文件下载(地址）
	 */
	public DownloadFromCloud (String fileID){
		mFileID = fileID;
	}
	
	@Override
	public String getServerUrl() {
		return ServerInterface.DOWNLOAD_CLOUD_FILE;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		// An empty or null ID is left out, so the request then carries no objectId at all.
		if (!TextUtils.isEmpty(mFileID))
			postParameters.add(new BasicNameValuePair("objectId", mFileID));
		return postParameters;
	}

	
		
	/**
	 * 获取文件下载的地址
	 */
	public String getCloudFile(){
		try {
			String result = executeHttpPost(getServerUrl());
			return parseResult(result);
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		
		return null;
	}
	
	private String parseResult(String result) throws JSONException {
		String fileURL = null;
		JSONObject data = getData(result);
		if (data == null) {
			return null;
		}

		if (data.has(URL)) {
			fileURL = data.getString(URL);
		}
		
		return fileURL;
	}

}
