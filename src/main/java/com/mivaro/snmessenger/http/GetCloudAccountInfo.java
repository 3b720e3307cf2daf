/*
 * Loads the cloud-disk account's root folder ID, IM folder ID and user ID into PanAccountConfig.
 * getAccountInfo posts with no extra parameters and parses only when the HTTP status is 200. It
 * returns true once the data object is read; exceptions are logged and give false.
 */
package com.mivaro.snmessenger.http;

import com.mivaro.imengine.util.LogX;
import com.mivaro.snmessenger.ServerInterface;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCloudAccountInfo extends HttpTemplate {

    private final String TAG = GetCloudAccountInfo.class.getSimpleName();

    @Override
    public String getServerUrl() {
        return ServerInterface.GET_CLOUD_DISK_INFO;
    }
    
    @Override
    protected List<NameValuePair> setParameters() {
    	return null;
    }

    /**
     * 获取云盘用户信息
     */
    public boolean getAccountInfo() {
        try {
            String result = executeHttpPost(getServerUrl());
            // 判断返回结果：200请求成功；
            int code = getStatusCode();
            if (code == 200) {
                return parseResult(result);
            }
        } catch (Exception e) {
            LogX.e(TAG, e);
        }
        return false;
    }

    private boolean parseResult(String result) throws JSONException {
        boolean flag = false;
        JSONObject data = getData(result);
        if (data == null) {
            return false;
        }

        // Each field is written only when its key exists, so a key the response omits leaves the
        // earlier PanAccountConfig value in place.
        if (data.has("rootId")) {
            String rootFolderId = data.optString("rootId", null);
            PanAccountConfig.setRootId(rootFolderId);
        }

        if (data.has("imFolderId")) {
            String panIMFolderID = data.optString("imFolderId", null);
            PanAccountConfig.setImFolderId(panIMFolderID);
        }

        if (data.has("userId")) {
            String usrId = data.optString("userId", null);
            PanAccountConfig.setUserId(usrId);
        }
        // True even when none of the three keys was present.
        flag = true;
        return flag;
    }
}
