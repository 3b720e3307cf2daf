/*
 * Requests the files shared in a group and parses the reply into a GetFileListEntity.
 * generateParameters sends the group id and page index with a page size of Integer.MAX_VALUE, so a
 * single request asks for as many files as the server will return. On code 0, parse stores
 * totalSize and pageCounts from the top level. It then builds a ServerFileInfo directly for each
 * object in the data array, without a resolver.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetFileListEntity;
import com.mivaro.imengine.entity.http.ServerFileInfo;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetFileListTask extends BaseHttpTask<GetFileListEntity> {

    // 群组ID
    public String groupId;
    // 页面索引
    public final int pageIndex;

    public HttpGetFileListTask(String groupId, int pageIndex) {
        this.groupId = groupId;
        this.pageIndex = pageIndex;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_FILE_LIST;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("groupId", groupId);
        params.put("pageIndex", String.valueOf(pageIndex));
        // Integer.MAX_VALUE is sent as the decimal string "2147483647".
        params.put("pageSize", String.valueOf(Integer.MAX_VALUE));
        return params;
    }

    @Override
    public GetFileListEntity parse(HttpResponse response) {
        String content = readResponseContent(response);
        if (TextUtils.isEmpty(content)) return null;

        JSONObject json = parseJsonObject(content);
        if (json == null) return null;

        GetFileListEntity entity = new GetFileListEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        switch (code) {
            case 0:
                // Both totals come from the top level of the reply, not from data, and read as 0
                // when absent.
                long totalSize = json.optLong("totalSize");
                entity.setTotalSize(totalSize);
                int pageCounts = json.optInt("pageCounts");
                entity.setPageCounts(pageCounts);

                JSONArray array = json.optJSONArray("data");
                if (array != null) {
                    int length = array.length();
                    List<ServerFileInfo> files = new ArrayList<ServerFileInfo>();
                    for (int i = 0; i < length; i++) {
                        JSONObject fileObj = array.optJSONObject(i);
                        if (fileObj != null) {
                            // The explicit null fallback keeps absent string fields null, while an
                            // absent fileSize reads as 0.
                            String fileId = fileObj.optString("id", null);
                            String fileNickName = fileObj.optString("nickName", null);
                            String fileSender = fileObj.optString("sender", null);
                            long fileSize = fileObj.optLong("fileSize");
                            String fileTime = fileObj.optString("createtime", null);
                            String fileName = fileObj.optString("fileName", null);
                            String requestID = fileObj.optString("requestId", null);

                            // Arguments go in the order name, nick name, sender, size, creation
                            // time, id, request id. Every object entry is kept, even one with all
                            // fields missing.
                            ServerFileInfo file = new ServerFileInfo(fileName, fileNickName, fileSender, fileSize, fileTime, fileId, requestID);
                            files.add(file);
                        }
                    }
                    entity.setFiles(files);
                }
                break;
            default:
                // Every nonzero code is reported, including Integer.MIN_VALUE for a missing code;
                // this task leaves no code unreported.
                reportException(content);
                break;
        }

        return entity;
    }

}
