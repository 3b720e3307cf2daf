/*
 * Deletes files or folders from a cloud drive. The constructor joins the given ids into one
 * comma-separated string, generateParameters sends it as "fileIds", and parse reports success plus
 * the ids the server says it deleted. Unlike most sibling tasks, the result is a success flag and
 * an id list rather than a stored code.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.exception.HttpException;
import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.DeletePanFileEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpDeletePanFileTask extends BaseHttpTask<DeletePanFileEntity> {
    public String fileIds;//待删除文件或文件夹ID

    /**
     * The loop appends every id except the last with a trailing comma, then appends the last id on
     * its own, so ["x","y","z"] gives "x,y,z" and ["x"] gives "x". A null or empty list leaves
     * fileIds null.
     */
    public HttpDeletePanFileTask(List<String> fileIdList) {
        if (fileIdList != null && fileIdList.size() > 0){
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < fileIdList.size(); i++) {
                if (i != fileIdList.size() - 1) {
                    builder.append(fileIdList.get(i));
                    builder.append(',');
                }
            }
            builder.append(fileIdList.get(fileIdList.size() - 1));
            fileIds = builder.toString();
        }
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_DELETE_PAN_FILE;
    }

    /**
     * Returns null for an empty or non-JSON body. Code 0 marks success, but a missing "data"
     * object still reports the body and returns null, dropping the success flag. "file" and its
     * "successList" are optional; when present, each element becomes a string in the id list. A
     * nonzero code returns an entity with no success flag and no code.
     */
    @Override
    public DeletePanFileEntity parse(HttpResponse response) {
        DeletePanFileEntity resultEntity = null;
        String result = readResponseString(response);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        JSONObject object = parseJsonObject(result);
        if (object == null) {
            return null;
        }
        resultEntity = new DeletePanFileEntity();
        int code = object.optInt("code", Integer.MIN_VALUE);
        if (code == 0) {
            resultEntity.setSuccess(true);
            JSONObject dataObject = object.optJSONObject("data");
            if (dataObject == null) {
                reportException(result);
                return null;
            }
            JSONObject fileObject = dataObject.optJSONObject("file");
            if (fileObject != null) {
                JSONArray array = fileObject.optJSONArray("successList");
                if (array != null) {
                    List<String> idList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        idList.add(array.optString(i));
                    }
                    resultEntity.setFiles(idList);
                }
            }
        } else {
            reportException(result);
        }

        return resultEntity;
    }

    /**
     * Records only the exception's code, as status code.
     */
    @Override
    public DeletePanFileEntity onHttpException(HttpException e) {
        DeletePanFileEntity resultEntity = new DeletePanFileEntity();
        resultEntity.setStatusCode(e.getExceptionCode());
        return resultEntity;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("fileIds", fileIds);
        return mParams;
    }
}
