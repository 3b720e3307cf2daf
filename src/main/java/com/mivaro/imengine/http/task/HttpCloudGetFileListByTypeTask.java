/*
 * Fetches one page of a user's cloud files of a given type and turns the reply into an entity with
 * code, message, total count and a list of file records. parseFileInfo builds one record from each
 * JSON object in data.files and fills any absent key with a fixed default. The method returns null
 * when the body is empty or is not a JSON object. A non-zero code returns an entity without count
 * or files, and an HTTP exception returns an entity holding only its status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.CloudFileInfo;
import com.mivaro.imengine.entity.http.CloudGetFileListByTypeEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 根据类型查资源接口
 * 
 */
public class HttpCloudGetFileListByTypeTask extends BaseHttpTask<CloudGetFileListByTypeEntity> {

	public String userId;
	public int type;
	public int pageIndex;
	public int pageSize;

	public HttpCloudGetFileListByTypeTask(String userId, int type,
			int pageIndex, int pageSize) {
		this.userId = userId;
		this.type = type;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	public Map<String, String> generateParameters() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		// The numeric arguments are turned into text as given, with no range check, so page 0 or
		// size 0 is sent unchanged.
		params.put("type", String.valueOf(type));
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		return params;
	}

	@Override
	public String getServerUrl() {
		return HttpConstants.URL_CLOUD_GET_FILE_LIST_BY_TYPE;
	}

	@Override
	public CloudGetFileListByTypeEntity parse(HttpResponse response) {
		String result = readResponseString(response);
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		JSONObject jsonObject = parseJsonObject(result);
		if (null == jsonObject) {
			return null;
		}
		CloudGetFileListByTypeEntity cloudGetFileListByTypeEntity = new CloudGetFileListByTypeEntity();
		// A code that is missing or not an integer becomes Integer.MIN_VALUE, which is not 0 and
		// so counts as a failure.
		int code = jsonObject.optInt("code",
				Integer.MIN_VALUE);
		cloudGetFileListByTypeEntity.setCode(code);
		cloudGetFileListByTypeEntity.setMsg(jsonObject
				.optString("msg"));
		// code不为0代表服务器处理失败
		if (code == 0) {
			JSONObject dataObject = jsonObject
					.optJSONObject("data");
			if (null != dataObject) {
				cloudGetFileListByTypeEntity.setCount(dataObject
						.optInt("count"));
				JSONArray filesArray = dataObject.optJSONArray("files");
				// A missing files array leaves the entity's list unset, while an empty array
				// yields an empty list.
				if (null != filesArray) {
					ArrayList<CloudFileInfo> files = new ArrayList<CloudFileInfo>();
					for (int i = 0; i < filesArray.length(); i++) {
						JSONObject fileObject = filesArray.optJSONObject(i);
						// optJSONObject returns null for entries that are not objects, so those
						// entries are skipped rather than added.
						if (null != fileObject) {
							files.add(parseFileInfo(fileObject));
						}
					}
					cloudGetFileListByTypeEntity.setFiles(files);
				}
			}
		} else {
			reportException(result);
		}
		return cloudGetFileListByTypeEntity;
	}

	@Override
	public CloudGetFileListByTypeEntity onHttpException(HttpException exception) {
		CloudGetFileListByTypeEntity cloudGetFileListByTypeEntity = new CloudGetFileListByTypeEntity();
		cloudGetFileListByTypeEntity.setStatusCode(exception.getExceptionCode());
		return cloudGetFileListByTypeEntity;
	}

	public final CloudFileInfo parseFileInfo(JSONObject json) {
		CloudFileInfo info = new CloudFileInfo();
		// The id is read as an int and then turned into text, so a missing or non-integer id
		// becomes "-1".
		info.setId(String.valueOf(json.optInt("id", -1)));
		info.setName(json.optString("name", null));
		info.setFolder(json.optBoolean("isFolder", false));
		info.setSize(json.optString("size", null));
		info.setUpdateTime(json.optString("updateTime", null));
		info.setPathName(json.optString("pathName", null));
		// parentId and fileType default to -1 and the string fields to null, which gives callers a
		// distinct marker for absent keys.
		info.setParentId(json.optInt("parentId", -1));
		info.setLogoUrl(json.optString("logoUrl", null));
		info.setFileType(json.optInt("fileType", -1));
		info.setThumbnailUrl(json.optString("thumbnailUrl", null));
		info.setExtendName(json.optString("extendName", null));
		return info;
	}

}
