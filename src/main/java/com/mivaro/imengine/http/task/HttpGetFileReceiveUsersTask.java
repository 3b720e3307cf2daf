/*
 * Asks which users have and have not received a file sent in a session, identified by the session
 * id and the request id. generateParameters sends those two ids. On code 0, parse reads
 * data.receiveUser and data.unReceiveUser as arrays of strings and stores each one as its own list
 * on a GetFileReceiveUsersEntity.
 */
package com.mivaro.imengine.http.task;

import android.text.TextUtils;

import com.lidroid.snim.xutils.http.HttpResponse;
import com.mivaro.imengine.entity.http.GetFileReceiveUsersEntity;
import com.mivaro.imengine.http.util.HttpConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取文件接收人请求
 */
public class HttpGetFileReceiveUsersTask extends BaseHttpTask<GetFileReceiveUsersEntity> {

    // 会话ID
    public String sessionId;
    // 请求ID
    public String requestId;

    public HttpGetFileReceiveUsersTask(String sessionId, String requestId) {
        this.sessionId = sessionId;
        this.requestId = requestId;
    }

    @Override
    public String getServerUrl() {
        return HttpConstants.URL_GET_FILE_RECEIVE_USER_LIST;
    }

    @Override
    public Map<String, String> generateParameters() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("sessionId", sessionId);
        params.put("requestId", requestId);
        return params;
    }

    @Override
    public GetFileReceiveUsersEntity parse(HttpResponse response) {
        String content = readResponseContent(response);
        if (TextUtils.isEmpty(content)) return null;

        JSONObject json = parseJsonObject(content);
        if (json == null) return null;

        GetFileReceiveUsersEntity entity = new GetFileReceiveUsersEntity();
        int code = json.optInt("code", Integer.MIN_VALUE);
        entity.setCode(code);

        switch (code) {
            case 0:
                JSONObject dataObj = json.optJSONObject("data");
                if (dataObj != null) {
                    JSONArray receiveUser = dataObj.optJSONArray("receiveUser");
                    JSONArray unReceiveUser = dataObj.optJSONArray("unReceiveUser");
                    // Both lists are created up front, but each is set on the entity only when its
                    // array is present; an absent array leaves that list unset.
                    ArrayList<String> receiveList = new ArrayList<String>();
                    ArrayList<String> unReceiveList = new ArrayList<String>();
                    if (receiveUser != null) {
                        for (int i = 0; i < receiveUser.length(); i++) {
                            // optString turns each element into text, so a numeric id such as 1001
                            // is stored as "1001".
                            receiveList.add(receiveUser.optString(i));
                        }
                        entity.setReceiveUser(receiveList);
                    }
                    if (unReceiveUser != null) {
                        for (int i = 0; i < unReceiveUser.length(); i++) {
                            unReceiveList.add(unReceiveUser.optString(i));
                        }
                        entity.setUnReceiveUser(unReceiveList);
                    }
                }
                break;

            default:
                // Every nonzero code is reported, with no silently ignored code as in some other
                // tasks, and the entity keeps only its code.
                reportException(content);
                break;
        }

        return entity;
    }

}
