/*
 * Saves an offline file, given by request id and name, into a user's folder and reads back the
 * resulting file id, name and dump flag. generateParameters sends the four fields as strings.
 * parse marks success only for code 0 and otherwise reports the raw reply. onHttpException returns
 * an entity holding just the error status.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DumpOfflineFileEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDumpOfflineFileTask extends BaseHttpTask<DumpOfflineFileEntity> {

    public String userId;
    public String fileName;
    public String requestId;
    public String folderId;

    public HttpDumpOfflineFileTask(String userId, String fileName, String requestId, String folderId) {
        this.userId = userId;
        this.fileName = fileName;
        this.requestId = requestId;
        this.folderId = folderId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DUMP_OFFLINE_FILE;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("fileName", fileName);
        params.put("requestId", requestId);
        params.put("folderId", folderId);
        return params;
    }

    @Override
    public DumpOfflineFileEntity parse(HttpResponse httpResponse) {
        String responseString = readResponseString(httpResponse);
        if(TextUtils.isEmpty(responseString)){
            return null;
        }
        JSONObject jsonObject = parseJsonObject(responseString);
        if(null == jsonObject){
            return null;
        }
        DumpOfflineFileEntity entity  = new DumpOfflineFileEntity();
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        // Any other code, including the Integer.MIN_VALUE default for a missing "code", leaves
        // success unset and goes to reportException.
        if(0 == code){
            entity.setSuccess(true);
            JSONObject object = jsonObject.optJSONObject("data");
            // A success reply without "data" is treated as an empty object. The fields below then
            // take the optString and optBoolean defaults (false for the flag) instead of failing
            // on null.
            if(null == object){
                object = new JSONObject();
            }
            entity.setFileId(object.optString("fileId"));
            entity.setOfflineDumpOK(object.optBoolean("isOfflineDumpOK"));
            entity.setFileName(object.optString("fileName"));
        }else{
            reportException(responseString);
        }
        return entity;
    }

    @Override
    public DumpOfflineFileEntity onHttpException(HttpException exception) {
        // Built fresh with only the status code, so success stays unset on transport failures.
        DumpOfflineFileEntity entity = new DumpOfflineFileEntity();
        entity.setStatusCode(exception.getExceptionCode());
        return entity;
    }
}
