/*
 * Registers a file shared to a group on URL_GROUP_SHARE, sending its name, size, group id and
 * request id. It returns a success flag together with the server's file id.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.ShareGroupEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpShareGroupTask extends BaseHttpTask<ShareGroupEntity> {
    public String tag = HttpShareGroupTask.class.getSimpleName();

    public String fileName;
    /**
     * The size is kept as text and sent unchanged.
     */
    public String fileSize;
    public String groupId;
    public String requestId;

    public HttpShareGroupTask(String fileName, String fileSize, String groupId, String requestId) {
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.groupId = groupId;
        this.requestId = requestId;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<>();
        params.put("requestId", requestId);
        params.put("fileName", fileName);
        params.put("groupId", groupId);
        params.put("fileSize", fileSize);
        return params;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GROUP_SHARE;
    }

    @Override
    public ShareGroupEntity parse(HttpResponse response) {
        String responseStr = readResponseString(response);
        if (TextUtils.isEmpty(responseStr)) return null;
        JSONObject json = parseJsonObject(responseStr);
        if (null == json) return null;

        ShareGroupEntity entity = new ShareGroupEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        if (code == 0) { //success
            entity.setSuccess(true);
            // fileId is read from the top level of the reply, not from a data object, and is empty
            // text when absent.
            entity.setFileId(json.optString("fileId"));
        } else {
            // On failure the raw body is reported, and the entity comes back without success or
            // fileId.
            reportException(responseStr);
        }
        return entity;
    }
}
