/*
 * Collects the pictures attached to a user's friend-circle statuses as a flat list of media beans.
 * getDynamicState posts uidReq and, when positive, a count. parseResult then walks each status's
 * pictures array and turns every entry into a bean tagged with its status ID. A non-zero code,
 * missing data or any exception ends as null.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.XmppAccountManager;
import com.mivaro.imengine.model.DynamicStateMediaBean;
import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDynamicStatePicInfos extends HttpTemplate {
	private static final String TAG = GetDynamicStatePicInfos.class.getSimpleName();
	private String mJid;
	/**
	 * 0 means no count parameter is sent; only the two-argument constructor sets it.
	 */
	private int mCount = 0;
	
	public GetDynamicStatePicInfos(String jid){
        this.mJid = jid;
    }
	public GetDynamicStatePicInfos(String jid, int pageSize){
	    this(jid);
	    mCount = pageSize;
        
    }
	@Override
	public String getServerUrl() {
		return ServerInterface.GET_DYNAMIC_PIC_INFO;
	}

	@Override
	protected List<NameValuePair> setParameters() {
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("uidReq", mJid));
		if(mCount > 0) {
		    postParameters.add(new BasicNameValuePair("count", String.valueOf(mCount)));
		}
		return postParameters;
	}
	
	public List<DynamicStateMediaBean> getDynamicState() {
		List<DynamicStateMediaBean> list = null;
		try {
			String result = executeHttpPost(getServerUrl());
			if (result != null) {
				list = parseResult(result);
			}
		} catch (Exception e) {
			LogX.e(TAG, e);
		}
		return list;
	}

	private List<DynamicStateMediaBean> parseResult(String result)
			throws JSONException {
		List<DynamicStateMediaBean> picList = new ArrayList<DynamicStateMediaBean>();
		
		int code = getCode(result);
		if (code != 0) {// 与服务器接口调用失败
			// 打印服务器log error日志
			LogX.customData4HttpAccessError(
					XmppAccountManager.getAccount().getUid(), getServerUrl(),
					getStatusCode(), getLogMessage());
			return null;
		}
		
		JSONObject data = getData(result);
		if (data == null) {
			return null;
		}
		// getJSONArray throws when statuses is missing. The exception is caught in
		// getDynamicState, so the caller gets null instead of an empty list.
		JSONArray picArray= data.getJSONArray("statuses");
		for (int i = 0; i < picArray.length(); i++) {
			JSONObject statusObject= picArray.getJSONObject(i);
			// A status without _id gives -1 as the state ID of its pictures.
			long statusId = statusObject.optLong("_id", -1);
			// 查找图片数组
			if (statusObject.has("pictures")) {
				JSONArray arr = statusObject.getJSONArray("pictures");
				for (int j = 0; j < arr.length(); j++) {
					JSONObject temp = (JSONObject) arr.get(j);
					DynamicStateMediaBean picEntity = parsePictures(temp, statusId);
					picList.add(picEntity);
				}
			}
		}
		return picList;
	}

	
	
	/**
	 * Builds one bean with file type fixed at 1. photoid becomes the file ID and size becomes the
	 * file size, with null and -1 when a key is absent. For example, {"photoid":"p1","size":2048}
	 * under status 7 gives file ID p1, size 2048 and state ID 7.
	 */
	private DynamicStateMediaBean parsePictures(JSONObject temp, long id) {
		String originalUrl = temp.optString("photoid", null);
		long picSize = temp.optLong("size", -1);
		
	
		DynamicStateMediaBean picEntity = new DynamicStateMediaBean();
		picEntity.setFileId(originalUrl);
		picEntity.setFileSize(picSize);
		picEntity.setFileType(1);
		picEntity.setStateId(id);
		return picEntity;
	}
}
