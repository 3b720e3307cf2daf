/*
 * Runs a text search inside a folder for a user, one page at a time, and parses the hits into an
 * entity with code, message, total count and file records. The request carries the user id, folder
 * id, search text and paging values unchanged. On code 0, parseFileInfo decodes each object in the
 * reply's data.files; on any other code, the raw text goes to reportException. Transport errors
 * produce an entity that holds only the exception code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CloudFileInfo;
import com.mivaro.imengine.entity.http.CloudSearchEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 搜索接口
 * 
 */
public class HttpCloudSearchTask extends BaseHttpTask<CloudSearchEntity> {

	public String userId;
	public String folderId;
	public String searchText;
	public int pageIndex;
	public int pageSize;

	public HttpCloudSearchTask(String userId, String folderId, String searchText,
			int pageIndex, int pageSize) {
		this.userId = userId;
		this.folderId = folderId;
		this.searchText = searchText;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("folderId", folderId);
		// The search text is sent as given, with no trimming and no check for an empty value.
		params.put("searchText", searchText);
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CLOUD_SEARCH;
	}

	@Override
	public CloudSearchEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(result);
		if (null == jsonObject) {
			return null;
		}
		CloudSearchEntity cloudSearchEntity = new CloudSearchEntity();
		// The code falls back to Integer.MIN_VALUE when it is absent or not an integer, which
		// keeps such replies out of the success branch.
		int code = jsonObject.optInt("code",
				Integer.MIN_VALUE);
		cloudSearchEntity.setCode(code);
		cloudSearchEntity
				.setMsg(jsonObject.optString("msg"));
		// code不为0代表服务器处理失败
		if (code == 0) {
			JSONObject dataObject = jsonObject
					.optJSONObject("data");
			// A successful reply without a data object returns an entity with code and message but
			// no count or files.
			if (null != dataObject) {
				// optInt gives 0 when count is missing.
				cloudSearchEntity.setCount(dataObject.optInt("count"));
				JSONArray filesArray = dataObject.optJSONArray("files");
				if (null != filesArray) {
					ArrayList<CloudFileInfo> files = new ArrayList<CloudFileInfo>();
					for (int i = 0; i < filesArray.length(); i++) {
						JSONObject fileObject = filesArray.optJSONObject(i);
						if (null != fileObject) {
							// Each object entry becomes a new CloudFileInfo, and entries that are
							// null or not objects are skipped.
							files.add(parseFileInfo(fileObject));
						}
					}
					cloudSearchEntity.setFiles(files);
				}
			}
		} else {
			reportException(result);
		}
		return cloudSearchEntity;
	}

	@Override
	public CloudSearchEntity onHttpException(HttpException exception) {
		CloudSearchEntity cloudSearchEntity = new CloudSearchEntity();
		cloudSearchEntity.setStatusCode(exception.getExceptionCode());
		return cloudSearchEntity;
	}

	/**
	 * Reads one search hit with a default for each key: -1 for the numeric id, parentId and
	 * fileType, false for isFolder and null for strings. For example, {"name":"a"} yields id "-1",
	 * parentId -1 and a null size.
	 */
	public final CloudFileInfo parseFileInfo(JSONObject json) {
		CloudFileInfo info = new CloudFileInfo();
		info.setId(String.valueOf(json.optInt("id", -1)));
		info.setName(json.optString("name", null));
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
