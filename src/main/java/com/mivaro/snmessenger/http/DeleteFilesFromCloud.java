/*
 * Deletes a batch of cloud-disk files in one HTTP POST and returns the ids the server reports as
 * deleted. The constructor joins the ids into one comma-separated string and setParameters sends
 * it as fileIds. getDeleteFilesResult posts the request and reads successList from the file object
 * inside the response data.
 */
package com.mivaro.snmessenger.http;

import android.text.TextUtils;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 批量删除云盘文件
 */

public class DeleteFilesFromCloud extends HttpTemplate {

	private final static String TAG = DeleteFilesFromCloud.class
			.getSimpleName();

	private String mFileIDs;

	/**
	 * Every id but the last gets a trailing comma and the last is appended bare, so ["a","b","c"]
	 * becomes "a,b,c" and ["a"] becomes "a". A null or empty list leaves mFileIDs null.
	 */
	public DeleteFilesFromCloud(List<String> fileIDs) {
		if ((null != fileIDs) && (fileIDs.size() > 0)) {
			StringBuilder temp = new StringBuilder();

			for (int i = 0; i < fileIDs.size(); i++) {
				if (i != (fileIDs.size() - 1)) {
					String key = fileIDs.get(i);
					temp.append(key).append(',');
				}
			}
			temp.append(fileIDs.get(fileIDs.size() - 1));

			mFileIDs = temp.toString();
		}
		LogX.d(TAG, "mFileIDs--> " + mFileIDs);

	}

	@Override
	public String getServerUrl() {
		return ServerInterface.DELETE_PAN_FILE;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> nvPairs = new ArrayList<NameValuePair>();

		// With no ids, the request carries no fileIds parameter at all.
		if (!TextUtils.isEmpty(mFileIDs)) {
			nvPairs.add(new BasicNameValuePair("fileIds", mFileIDs));
		}

		return nvPairs;
	}

	/**
	 * Returns null when the code is non-zero, the data object is missing or anything throws.
	 * Returns an empty list when the data lacks file or successList.
	 */
	public List<String> getDeleteFilesResult() {

		List<String> deleteSuccessFileIDList = null;
		try {
			String httpResponse = executeHttpPost(getServerUrl());
			deleteSuccessFileIDList = parseResult(httpResponse);

		} catch (Exception e) {
			LogX.e(TAG, e);
		}

		return deleteSuccessFileIDList;
	}

	private List<String> parseResult(String value) throws JSONException {
		List<String> deleteSuccessFileIDList = null;
		int code = getCode(value);
		if (0 != code) {
			LogX.customData4HttpAccessError(XmppAccountManager.getAccount()
					.getUid(), getServerUrl(), getStatusCode(), getLogMessage());
		} else {

			JSONObject jsonObj = getData(value);
			if (jsonObj != null) {
				deleteSuccessFileIDList = new ArrayList<String>();
				if (jsonObj.has("file")) {
					JSONObject jsonFile = jsonObj.getJSONObject("file");
					if (jsonFile.has("successList")) {
						JSONArray jArray = jsonFile
								.getJSONArray("successList");
						for (int i = 0; i < jArray.length(); i++) {
							String tmp = jArray.getString(i);
							deleteSuccessFileIDList.add(tmp);
						}
					}
				}
			}

		}

		return deleteSuccessFileIDList;
	}

}
