/*
 * Copies a stored file, given by file id, into a folder of the given user and reports only whether
 * the server answered with code 0. parse returns null for an empty or non-JSON body, sets success
 * on 0 and reports any other code. A transport failure yields an entity with just the exception's
 * status code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DumpPanFileEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpDumpPanFileTask extends BaseHttpTask<DumpPanFileEntity> {

    public String userId;
    public String fileId;
    public String folderId;

    public HttpDumpPanFileTask(String userId, String fileId, String folderId) {
        this.userId = userId;
        this.fileId = fileId;
        this.folderId = folderId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DUMP_PAN_FILE;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("fileId", fileId);
        params.put("folderId", folderId);
        return params;
    }

    @Override
    public DumpPanFileEntity parse(HttpResponse httpResponse) {
        String responseString = readResponseString(httpResponse);
        if(TextUtils.isEmpty(responseString)){
            return null;
        }
        // parseJsonObject returning null is treated like an empty body: no entity at all.
        JSONObject jsonObject = parseJsonObject(responseString);
        if(null == jsonObject){
            return null;
        }
        DumpPanFileEntity entity  = new DumpPanFileEntity();
        // A missing "code" defaults to Integer.MIN_VALUE and so lands in the reporting branch.
        int code = jsonObject.optInt("code", Integer.MIN_VALUE);
        if(0 == code){
            entity.setSuccess(true);
        }else{
            reportException(responseString);
        }
        return entity;
    }

    @Override
    public DumpPanFileEntity onHttpException(HttpException exception) {
        DumpPanFileEntity entity = new DumpPanFileEntity();
        entity.setStatusCode(exception.getExceptionCode());
        return entity;
    }
}
