/*
 * Fetches one page of a folder's contents for a user and converts the reply into an entity with
 * code, message, total count and file records. generateParameters builds the request from the
 * constructor values. parse reads the body and decodes each entry of data.files through
 * parseFileInfo. When the request itself fails, onHttpException supplies an entity that holds only
 * the exception code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CloudFileInfo;
import com.mivaro.imengine.entity.http.CloudGetFileListEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 获取文件列表接口
 * 
 */
public class HttpCloudGetFileListTask extends BaseHttpTask<CloudGetFileListEntity> {

	public String userId;
	public String folderId;
	public int pageIndex;
	public int pageSize;

	public HttpCloudGetFileListTask(String userId, String folderId, int pageIndex, int pageSize) {
		this.userId = userId;
		this.folderId = folderId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// folderId is put in as given, and HashMap accepts null, so a null folder id reaches the
		// map as a null value.
		params.put("folderId", folderId);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CLOUD_GET_FILE_LIST;
	}

	@Override
	public CloudGetFileListEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(result);
		if (null == jsonObject) {
			return null;
		}
		CloudGetFileListEntity cloudGetFileListEntity = new CloudGetFileListEntity();
		// Integer.MIN_VALUE is the fallback for an absent or non-integer code, which sends such a
		// reply to the failure branch.
		int code = jsonObject.optInt("code", Integer.MIN_VALUE);
		cloudGetFileListEntity.setCode(code);
		cloudGetFileListEntity.setMsg(jsonObject.optString("msg"));
		// code不为0代表服务器处理失败
		if (code == 0) {
			JSONObject dataObject = jsonObject.optJSONObject("data");
			if (null != dataObject) {
				cloudGetFileListEntity.setCount(dataObject.optInt("count"));
				JSONArray filesArray = dataObject.optJSONArray("files");
				if (null != filesArray) {
					ArrayList<CloudFileInfo> files = new ArrayList<CloudFileInfo>();
					// Entries that are not objects are dropped; for example, a three-element array
					// that holds one string gives a list of two records.
					for (int i = 0; i < filesArray.length(); i++) {
						JSONObject fileObject = filesArray.optJSONObject(i);
						if (null != fileObject) {
							files.add(parseFileInfo(fileObject));
						}
					}
					cloudGetFileListEntity.setFiles(files);
				}
			}
		} else {
			reportException(result);
		}
		return cloudGetFileListEntity;
	}

	@Override
	public CloudGetFileListEntity onHttpException(HttpException exception) {
		CloudGetFileListEntity cloudGetFileListEntity = new CloudGetFileListEntity();
		cloudGetFileListEntity.setStatusCode(exception.getExceptionCode());
		return cloudGetFileListEntity;
	}
	
	public final CloudFileInfo parseFileInfo(JSONObject json) {
		CloudFileInfo info = new CloudFileInfo();
		// A missing id yields the text "-1" because the int default is turned into text, and an id
		// sent as a non-numeric string does the same.
		info.setId(String.valueOf(json.optInt("id", -1)));
		info.setName(json.optString("name", null));
		// isFolder defaults to false, so an entry without that key is treated as a plain file.
		info.setFolder(json.optBoolean("isFolder", false));
		info.setSize(json.optString("size", null));
		info.setUpdateTime(json.optString("updateTime", null));
		info.setPathName(json.optString("pathName", null));
		info.setParentId(json.optInt("parentId", -1));
		info.setLogoUrl(json.optString("logoUrl", null));
		info.setFileType(json.optInt("fileType", -1));
		info.setThumbnailUrl(json.optString("thumbnailUrl", null));
		info.setExtendName(json.optString("extendName", null));
		return info;
	}

}
