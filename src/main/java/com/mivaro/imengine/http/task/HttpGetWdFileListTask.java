/*
 * Loads one page of the files in a session and maps them to GroupDocInfo items. sessionId,
 * pageIndex and pageSize are sent as request parameters. On code 0 the reply's totalSize and
 * pageCounts go onto the entity, and each object in the data array becomes one GroupDocInfo. Empty
 * bodies return null, unparsable bodies leave the result null, and any other code is reported
 * while the entity keeps it.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetWdFileListEntity;
import com.mivaro.imengine.entity.http.GroupDocInfo;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpGetWdFileListTask extends BaseHttpTask<GetWdFileListEntity> {
    public String sessionId;
    public int pageIndex;
    public int pageSize;

    public HttpGetWdFileListTask(String sessionId, int pageIndex, int pageSize) {
        this.sessionId = sessionId;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public Map<String, String> generateParameters() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionId", sessionId);
        map.put("pageIndex", String.valueOf(pageIndex));
        map.put("pageSize", String.valueOf(pageSize));
        return map;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_WD_FILE_LIST;
    }

    @Override
    public GetWdFileListEntity parse(HttpResponse response) {
        String result = readResponseString(response);

        if (TextUtils.isEmpty(result)) {
            return null;
        }
        GetWdFileListEntity entity = null;

        JSONObject responseJson = parseJsonObject(result);
        if (responseJson != null) {
            entity = new GetWdFileListEntity();
            int code = responseJson.optInt("code", Integer.MIN_VALUE);
            entity.setCode(code);

            switch (code) {
                case 0:
                    // totalSize is read as a long and pageCounts as an int; either one is 0 when
                    // absent, so a 0 here does not prove the session is empty.
                    entity.setTotalSize(responseJson.optLong("totalSize"));
                    entity.setPageCounts(responseJson.optInt("pageCounts"));
                    JSONArray jsonArray = responseJson.optJSONArray("data");
                    // Without a data array setFiles is never called, and the entity keeps whatever
                    // file list it starts with.
                    if (jsonArray != null) {
                        ArrayList<GroupDocInfo> list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // Non-object elements are skipped, so a data array of 5 entries with
                            // one null yields 4 items.
                            if (jsonObject != null) {
                                GroupDocInfo docInfo = new GroupDocInfo();
                                docInfo.setRequestId(jsonObject.optString("requestId"));
                                docInfo.setDocId(jsonObject.optString("docId"));
                                docInfo.setObjectId(jsonObject.optString("objectId"));
                                docInfo.setFileName(jsonObject.optString("fileName"));
                                docInfo.setFileSize(jsonObject.optLong("fileSize"));
                                docInfo.setSender(jsonObject.optString("sender"));
                                // The server key is lowercase createtime, and the value is kept as
                                // a raw string rather than parsed.
                                docInfo.setCreateTime(jsonObject.optString("createtime"));
                                docInfo.setNickName(jsonObject.optString("nickName"));
                                list.add(docInfo);
                            }
                        }
                        entity.setFiles(list);
                    }
                    break;
                default:
                    reportException(result);
            }
        }

        return entity;
    }

}
